/*
 * Background job that passes files to the media scanner. Callers build arguments with
 * createFileBundle for a single file or createFolderBundle for a folder, and runJob reads the type
 * back to choose between them. scanFiles turns the files into two arrays, one of absolute paths
 * and one of mime types, in matching order. onJobError reports the failure and returns a null
 * result.
 */
package uk.co.braratra.android.library.eo.service.job;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import java.io.File;

import nz.co.jsalibrary.android.background.JSABackgroundJob;
import nz.co.jsalibrary.android.media.JSASimpleMediaScanner;
import nz.co.jsalibrary.android.runnable.JSAShowDebugToastRunnable;
import nz.co.jsalibrary.android.service.JSAStoppableProcess;
import nz.co.jsalibrary.android.util.JSAArrayUtil;
import nz.co.jsalibrary.android.util.JSALogUtil;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.util.SDITrackUtil;

public final class SDIScanWithMediaScannerJob extends JSABackgroundJob.SimpleBackgroundJob<Void> {

    private static final String TYPE_KEY = "type";
    private static final String FILE_KEY = "file";
    private static final String FOLDER_KEY = "folder";

    private static final String TYPE_FILE = "type_file";
    private static final String TYPE_FOLDER = "type_folder";

    public static Bundle createFileBundle(File file) {
        final Bundle f = new Bundle();
        f.putString(TYPE_KEY, TYPE_FILE);
        f.putSerializable(FILE_KEY, file);
        return f;
    }

    public static Bundle createFolderBundle(File folder) {
        final Bundle f = new Bundle();
        f.putString(TYPE_KEY, TYPE_FOLDER);
        f.putSerializable(FOLDER_KEY, folder);
        return f;
    }

    @Override
    public Void runJob(Context context, Bundle arguments, Handler handler, JSAStoppableProcess stoppableProcess) throws Exception {
        // The type must be present, because a Bundle without it gives null here and the equals
        // call then throws. Any value other than TYPE_FILE takes the folder branch.
        final String type = arguments.getString(TYPE_KEY);
        if ( type.equals(TYPE_FILE) ) {
            final File file = (File) arguments.getSerializable(FILE_KEY);
            scanFiles(context, new File[]{file});
        } else {
            final File folder = (File) arguments.getSerializable(FOLDER_KEY);
            // Only the folder's direct entries are scanned, not its subfolders. listFiles returns
            // null when the path is not a readable directory, and scanFiles then throws
            // IllegalArgumentException.
            scanFiles(context, folder.listFiles());
        }

        return null;
    }

    public static void scanFiles(Context context, File[] files) throws Exception {
        // A null array is rejected, but an empty one passes and gives a scan with no paths.
        if ( files == null ) {
            throw new IllegalArgumentException();
        }

        // scans the file paths together with their mime types
        new JSASimpleMediaScanner(
                null,
                context,
                JSAArrayUtil.map(
                        files,
                        new JSAArrayUtil.MapFunction<File, String>() {
                            @Override
                            public String map(File file) {
                                return file.getAbsolutePath();
                            }
                        },
                        String.class
                ),
                JSAArrayUtil.map(
                        files,
                        new JSAArrayUtil.MapFunction<File, String>() {
                            @Override
                            public String map(File file) {
                                return SDITrackUtil.getMimeTypeForFile(file);
                            }
                        },
                        String.class
                )
        ).scan();
    }

    @Override
    public Void onJobError(Context context, Bundle arguments, Exception cause, Handler handler) {
        final boolean loggingEnabled = SDIApplication.isDebugMode();
        // The toast is shown in every case; only the log entry depends on debug mode.
        JSAShowDebugToastRunnable.showToast(context, "error in " + getClass().getSimpleName(), Toast.LENGTH_LONG);
        if (loggingEnabled) {
            JSALogUtil.logError("error in " + getClass().getSimpleName(), cause);
        }
        return null;
    }
}
