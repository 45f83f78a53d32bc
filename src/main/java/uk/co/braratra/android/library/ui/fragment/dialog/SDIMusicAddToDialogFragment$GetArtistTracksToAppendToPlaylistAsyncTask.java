package uk.co.braratra.android.library.ui.fragment.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.View;

import uk.co.braratra.android.library.SDIPlaylistHelper;

/**
 * Replaces the parent's completion handling. No super call is made, so the caller fragment is not
 * notified.
 */
class GetArtistTracksToAppendToPlaylistAsyncTask extends GetArtistTracksAndAppendToPlaylistAsyncTask {

    private final SDIMusicAddToDialogFragment fragment;

    public GetArtistTracksToAppendToPlaylistAsyncTask( final Activity activity,
                                                       final int playlistId,
                                                       final ProgressDialog progressDialog,
                                                       final long[] artistIds,
                                                       final View anchorView ) {
        super(activity, playlistId, progressDialog, artistIds, anchorView);
        this.fragment = SDIMusicAddToDialogFragment.this;
    }

    @Override
    protected void onPostExecute( final long[] result ) {

        // A null result shows no dialog.
        if ( result == null ) {
            return;
        }

        // Opens the save-playlist dialog with the fetched track ids.
        SDIPlaylistHelper.showSavePlaylistDialog(SDIMusicAddToDialogFragment.getSaveDialogHost(fragment),
                SDIMusicAddToDialogFragment.getSaveDialogSource(fragment), result);
    }
}
