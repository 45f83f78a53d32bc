/*
 * Job that asks the playlist-transfer service to start sending one playlist, but only while the
 * application model reports the gear as connected. It returns true once the start intent has been
 * sent, false when the gear is not connected, and null from onJobError.
 */
package uk.co.braratra.android.library.eo.service.job;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import nz.co.jsalibrary.android.background.JSABackgroundJob;
import nz.co.jsalibrary.android.runnable.JSAShowDebugToastRunnable;
import nz.co.jsalibrary.android.service.JSAStoppableProcess;
import nz.co.jsalibrary.android.util.JSALogUtil;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.service.remoteservice.SDITransferPlaylistService;

public final class SDISendPlaylistToGearJob extends JSABackgroundJob.SimpleBackgroundJob<Boolean> {

    /**
     * The "playlist_id" key must match the one runJob reads. A Bundle without it makes getLong
     * return 0.
     */
    public static Bundle createPlaylistBundle(long playlistId) {
        final Bundle arguments = new Bundle();
        arguments.putLong("playlist_id", playlistId);
        return arguments;
    }

    @Override
    public Boolean runJob(Context context, Bundle arguments, Handler handler, JSAStoppableProcess stoppableProcess) throws Exception {
        return startPlaylistTransfer(context, arguments.getLong("playlist_id"));
    }

    /**
     * True means only that the service was asked to start the transfer, not that the transfer
     * finished. The check runs before any intent is built, so nothing is sent while the gear is
     * disconnected.
     */
    public static Boolean startPlaylistTransfer(Context context, long playlistId) throws Exception {
        if ( !SDIApplication.getApplicationModel().isGearConnected() ) {
            return false;
        }

        final Intent intent = new Intent(context, SDITransferPlaylistService.class);
        intent.setAction("action_start_playlist_transfer");
        intent.putExtra("playlist_id", playlistId);
        context.startService(intent);
        return true;
    }

    @Override
    public Boolean onJobError(Context context, Bundle arguments, Exception cause, Handler handler) {
        final boolean loggingEnabled = SDIApplication.isDebugMode();
        // The toast is always shown, the error is logged only in debug mode, and the null return
        // sets the job result to null.
        JSAShowDebugToastRunnable.showToast(context, "error in " + getClass().getSimpleName(), Toast.LENGTH_LONG);
        if (loggingEnabled) {
            JSALogUtil.logError("error in " + getClass().getSimpleName(), cause);
        }
        return null;
    }
}
