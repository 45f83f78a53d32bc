package uk.co.braratra.android.library.ui.fragment.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.support.v4.app.Fragment;
import android.view.View;

import uk.co.braratra.android.library.SDIPlaylistHelper;
import uk.co.braratra.android.library.eo.database.job.playlist.SDIAddTracksToPlaylistJob;
import uk.co.braratra.android.library.ui.helper.asynctask.SDIAppendToPlaylistAsyncTask;

/**
 * After the append completes, notifies the fragment that opened this dialog so it can refresh.
 */
class AppendToPlaylistAsyncTask extends SDIAppendToPlaylistAsyncTask {

    private final SDIMusicAddToDialogFragment fragment;

    public AppendToPlaylistAsyncTask( final int playlistId,
                                      final Activity activity,
                                      final ProgressDialog progressDialog,
                                      final long[] trackIds,
                                      final View anchorView ) {
        super(playlistId, activity, progressDialog, trackIds, anchorView);
        this.fragment = SDIMusicAddToDialogFragment.this;
    }


    @Override
    protected void onPostExecute( final SDIAddTracksToPlaylistJob.Result result ) {

        super.onPostExecute(result);

        // The caller is looked up by the tag stored in the arguments. If the tag is missing or the
        // fragment does not implement PlaylistDialogListener, instanceof is false and nothing is
        // notified.
        final Fragment f = SDIMusicAddToDialogFragment.getCallerFragmentManager(fragment)
                .findFragmentByTag(fragment.getArguments().getString("extra_caller_tag"));
        if ( f instanceof SDIPlaylistHelper.PlaylistDialogListener ) {
            ((SDIPlaylistHelper.PlaylistDialogListener)f).onPlaylistUpdated();
        }
    }
}
