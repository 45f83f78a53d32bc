package uk.co.braratra.android.library.ui.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import nz.co.jsalibrary.android.database.JSACursorProxy;
import nz.co.jsalibrary.android.database.JSASQLiteDatabaseCursorLoader;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.eo.SDIDownloadTrack;

/**
 * Loader callbacks for the download queue cursor; every callback except onCreateLoader returns
 * early when the fragment is not added.
 */
class DownloadQueueLoaderCallbackManager implements LoaderManager.LoaderCallbacks<Cursor> {
        final SDIDownloadListFragment fragment;

        DownloadQueueLoaderCallbackManager(SDIDownloadListFragment fragment) {
            this.fragment = fragment;
        }

        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

            if (!fragment.isAdded()) return;

            // A null cursor keeps the adapter's current one, but the loading state and views still
            // update.
            if (data != null) {
                JSACursorProxy.BackgroundCursorProxy cursor = new JSACursorProxy.BackgroundCursorProxy(data);
                SDIDownloadListFragment.getQueueAdapter(fragment).changeCursor(cursor);
            }

            // The loading flag is cleared before header and empty view update so both reflect the
            // finished load.
            SDIDownloadListFragment.setQueueLoading(fragment, false);
            SDIDownloadListFragment.refreshRecent(fragment);
            SDIDownloadListFragment.updateHeader(fragment);
            SDIDownloadListFragment.updateEmptyView(fragment);
        }

        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // Marks loading before the query runs so the empty view is not shown mid-load.
            SDIDownloadListFragment.setQueueLoading(fragment, true);
            SDIDownloadListFragment.updateEmptyView(fragment);
            String query = SDIDownloadTrack.buildQuery(false);
            // Needs mDbHelper already injected; the query uses the readable database with no
            // selection arguments.
            return new JSASQLiteDatabaseCursorLoader(SDIApplication.getInstance().getApplicationContext(), query, null, fragment.mDbHelper.getReadableDatabase());
        }

        /**
         * Loader data is going away, so the adapter's cursor is cleared.
         */
        public void onLoaderReset(Loader<Cursor> loader) {
            if (!fragment.isAdded()) return;
            SDIDownloadListFragment.setQueueLoading(fragment, false);
            SDIDownloadListFragment.getQueueAdapter(fragment).changeCursor(null);
            SDIDownloadListFragment.updateHeader(fragment);
            SDIDownloadListFragment.updateEmptyView(fragment);
        }
    }
