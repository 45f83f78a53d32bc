package uk.co.braratra.android.library.ui.fragment;

import android.app.Activity;

import uk.co.braratra.android.library.ui.helper.SDIDeleteTracksAsyncTask;

/**
 * Deletes the given tracks, then refreshes the fragment's track store and list.
 */
class DeleteRecentTracksAsyncTask extends SDIDeleteTracksAsyncTask {
        final SDIDownloadListFragment fragment;

        public DeleteRecentTracksAsyncTask(Activity activity, SDIDeleteTracksAsyncTask.DeleteTrackDetails tracks, boolean truncated, SDIDownloadListFragment fragment) {
            super(activity, tracks, truncated);
            this.fragment = fragment;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // The task can finish after the fragment is detached; UI updates are skipped then.
            if (!fragment.isAdded()) return;
            SDIDownloadListFragment.getTrackStore(fragment).refresh();
            SDIDownloadListFragment.getListAdapter(fragment).notifyDataSetChanged();
        }
    }
