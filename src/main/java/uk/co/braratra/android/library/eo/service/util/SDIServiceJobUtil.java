package uk.co.braratra.android.library.eo.service.util;

import android.content.Context;

import java.io.File;

import nz.co.jsalibrary.android.background.JSABackgroundJobAsyncTask;
import nz.co.jsalibrary.android.background.JSABackgroundJobIntentService;

import uk.co.braratra.android.library.eo.service.job.SDIScanWithMediaScannerJob;
import uk.co.braratra.android.library.eo.service.job.SDISendPlaylistToGearJob;

/**
 * The intent services and async tasks that run the service jobs: the media scanner and sending a
 * playlist to the watch.
 */
public final class SDIServiceJobUtil {

    private SDIServiceJobUtil() {
    }

    /**
     * Runs SDIScanWithMediaScannerJob: asks the media scanner to scan a folder.
     */
    public static class ScanWithMediaScannerIntentService extends JSABackgroundJobIntentService {

        public ScanWithMediaScannerIntentService() {
            super(new SDIScanWithMediaScannerJob());
        }

        /**
         * Scans the folder (and what is in it).
         */
        public static void start(final Context context, final File folder) {
            enqueue(context, ScanWithMediaScannerIntentService.class, SDIScanWithMediaScannerJob.createFolderBundle(folder));
        }
    }

    /**
     * Runs SDISendPlaylistToGearJob for one playlist; its result tells whether the transfer
     * started.
     */
    public static class SendPlaylistToGearAsyncTask extends JSABackgroundJobAsyncTask<Boolean> {

        public SendPlaylistToGearAsyncTask(final Context context, final long playlistId) {
            super(new SDISendPlaylistToGearJob(), context, SDISendPlaylistToGearJob.createPlaylistBundle(playlistId));
        }
    }
}
