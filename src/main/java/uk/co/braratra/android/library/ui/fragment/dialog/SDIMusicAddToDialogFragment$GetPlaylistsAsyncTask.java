package uk.co.braratra.android.library.ui.fragment.dialog;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import nz.co.jsalibrary.android.service.JSANamedAsyncTask;

import uk.co.braratra.android.library.eo.SDIPlaylist;

/**
 * Loads playlist names off the main thread and fills the dialog's list.
 */
class GetPlaylistsAsyncTask extends JSANamedAsyncTask<Void, Void, List<String>> {

    private final SDIMusicAddToDialogFragment fragment;

    GetPlaylistsAsyncTask() {
        this.fragment = SDIMusicAddToDialogFragment.this;
    }

    @Override
    protected List<String> doInBackground( final Void ... voids ) {

        final Cursor c = SDIPlaylist.getPlaylistCursor();

        // A null cursor returns null, and onPostExecute then leaves the list unchanged.
        if ( c == null ) {
            return null;
        }

        final List<String> result = new ArrayList<>();

        try {
            c.moveToFirst();
            // On an empty cursor moveToFirst fails, isAfterLast is true, and the loop adds
            // nothing.
            while (!c.isAfterLast()) {

                final String name = c.getString(c.getColumnIndex("name"));

                result.add(name);

                c.moveToNext();
            }
        } finally {
            if (!c.isClosed()) {
                c.close();
            }
        }

        return result;
    }

    @Override
    protected void onPostExecute( final List<String> strings ) {

        super.onPostExecute(strings);

        // An empty or null result leaves the current list and adapter untouched.
        if ( strings == null || strings.isEmpty() ) {
            return;
        }

        // Reset runs before addAll, so the loaded names are added after it. The adapter is then
        // notified last.
        SDIMusicAddToDialogFragment.resetPlaylistNames(fragment);

        SDIMusicAddToDialogFragment.getPlaylistNames(fragment).addAll(strings);

        SDIMusicAddToDialogFragment.getPlaylistAdapter(fragment).notifyDataSetChanged();
    }
}
