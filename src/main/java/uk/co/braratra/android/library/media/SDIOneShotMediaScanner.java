package uk.co.braratra.android.library.media;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.support.annotation.NonNull;

import java.io.File;

import nz.co.jsalibrary.android.util.JSALogUtil;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.ui.helper.SDIPlayableItem;

/**
 * Scans the file of an item played once (opened from outside the application) with the media
 * scanner, so that the device's media store knows it.
 */
public final class SDIOneShotMediaScanner {

    private SDIOneShotMediaScanner() {
    }

    /**
     * Starts a scan of the item's local file; the scan runs in the background.
     */
    public static void startScan(@NonNull final SDIPlayableItem item) {
        final Context context = SDIApplication.getAppContext();
        final File file = item.getLocalFile(context);
        if (file == null) {
            JSALogUtil.logMessage("one shot item has no local file to scan", SDIOneShotMediaScanner.class);
            return;
        }
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {

            @Override
            public void onScanCompleted(final String path, final Uri uri) {
                JSALogUtil.logMessage("one shot item scanned: " + path + " -> " + uri, SDIOneShotMediaScanner.class);
            }
        });
    }
}
