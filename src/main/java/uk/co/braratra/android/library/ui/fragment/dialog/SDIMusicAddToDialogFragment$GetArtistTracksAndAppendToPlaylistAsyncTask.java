package uk.co.braratra.android.library.ui.fragment.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.support.v4.app.Fragment;
import android.view.View;

import uk.co.braratra.android.library.SDIPlaylistHelper;
import uk.co.braratra.android.library.ui.helper.asynctask.SDIGetArtistTracksToAppendToPlaylistAsyncTask;

/**
 * Notifies the caller fragment after the base task finishes. The base onPostExecute runs first.
 */
class GetArtistTracksAndAppendToPlaylistAsyncTask extends SDIGetArtistTracksToAppendToPlaylistAsyncTask {

    private final SDIMusicAddToDialogFragment fragment;

    public GetArtistTracksAndAppendToPlaylistAsyncTask( final Activity activity,
                                                        final int playlistId,
                                                        final ProgressDialog progressDialog,
                                                        final long[] artistIds,
                                                        final View anchorView ) {
        super(activity, playlistId, progressDialog, artistIds, anchorView);
        this.fragment = SDIMusicAddToDialogFragment.this;
    }

    @Override
    protected void onPostExecute( final long[] result ) {

        super.onPostExecute(result);

        // A null fragment or one without PlaylistDialogListener is skipped by the instanceof
        // check.
        final Fragment f = SDIMusicAddToDialogFragment.getCallerFragmentManager(fragment)
                .findFragmentByTag(fragment.getArguments().getString("extra_caller_tag"));
        if ( f instanceof SDIPlaylistHelper.PlaylistDialogListener ) {
            ((SDIPlaylistHelper.PlaylistDialogListener)f).onPlaylistUpdated();
        }
    }
}
