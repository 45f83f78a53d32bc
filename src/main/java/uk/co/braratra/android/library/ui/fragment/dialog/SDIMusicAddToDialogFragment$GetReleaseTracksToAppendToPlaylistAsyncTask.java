package uk.co.braratra.android.library.ui.fragment.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.View;

import uk.co.braratra.android.library.SDIPlaylistHelper;

/**
 * Overrides completion without calling super, so the parent's caller notification does not run.
 */
class GetReleaseTracksToAppendToPlaylistAsyncTask extends GetReleaseTracksAndAppendToPlaylistAsyncTask {

    private final SDIMusicAddToDialogFragment fragment;

    public GetReleaseTracksToAppendToPlaylistAsyncTask(
            final Activity activity,
            final int playlistId,
            final ProgressDialog progressDialog,
            final long[] releaseIds,
            final boolean selection,
            final View anchorView) {
        super(activity, playlistId, progressDialog, releaseIds, selection, anchorView);
        this.fragment = SDIMusicAddToDialogFragment.this;
    }

    @Override
    protected void onPostExecute( final long[] result ) {

        // A null result shows no dialog.
        if ( result == null ) {
            return;
        }

        SDIPlaylistHelper.showSavePlaylistDialog(SDIMusicAddToDialogFragment.getSaveDialogHost(fragment),
                SDIMusicAddToDialogFragment.getSaveDialogSource(fragment), result);
    }
}
