package uk.co.braratra.android.library.ui.fragment.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.support.v4.app.Fragment;
import android.view.View;

import uk.co.braratra.android.library.SDIPlaylistHelper;
import uk.co.braratra.android.library.ui.helper.asynctask.SDIGetReleaseTracksToAppendToPlaylistAsyncTask;

/**
 * Notifies the caller fragment after the base task finishes. The base onPostExecute runs first.
 */
class GetReleaseTracksAndAppendToPlaylistAsyncTask extends SDIGetReleaseTracksToAppendToPlaylistAsyncTask {

    private final SDIMusicAddToDialogFragment fragment;

    public GetReleaseTracksAndAppendToPlaylistAsyncTask(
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
        super.onPostExecute(result);

        // The caller is found by tag. A missing fragment or one without PlaylistDialogListener
        // gets no callback.
        final Fragment f = SDIMusicAddToDialogFragment.getCallerFragmentManager(fragment)
                .findFragmentByTag(fragment.getArguments().getString("extra_caller_tag"));
        if ( f instanceof SDIPlaylistHelper.PlaylistDialogListener ) {
            ((SDIPlaylistHelper.PlaylistDialogListener)f).onPlaylistUpdated();
        }
    }
}
