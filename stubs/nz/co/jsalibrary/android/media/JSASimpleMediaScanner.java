// Stand-in for the helper library's nz.co.jsalibrary.android.media.JSASimpleMediaScanner (the
// library is not served): asks the media scanner to scan files (so the media store adds, updates
// or drops their entries) and tells a client of each file scanned and of the end of the scan.
package nz.co.jsalibrary.android.media;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;
import java.util.Collection;

public class JSASimpleMediaScanner {

    /**
     * Told of each file scanned, then of the end of the scan.
     */
    public interface SimpleMediaScannerConnectionClient {

        void onScanCompleted(String path, Uri uri);

        /**
         * @param uris The media store entry of each path (null for a file not in the store).
         */
        void onAllScansCompleted(String[] paths, Uri[] uris);
    }

    private final SimpleMediaScannerConnectionClient mClient;
    private final Context mContext;
    private final String[] mPaths;
    private final String[] mMimeTypes;

    /**
     * @param client Told of the scan, or null.
     * @param mimeType The file's mime type, or null to let the scanner judge.
     */
    public JSASimpleMediaScanner(final SimpleMediaScannerConnectionClient client, final Context context, final String path, final String mimeType) {
        this(client, context, new String[]{path}, new String[]{mimeType});
    }

    /**
     * @param mimeTypes Each path's mime type (or null for all).
     */
    public JSASimpleMediaScanner(final SimpleMediaScannerConnectionClient client, final Context context, final String[] paths, final String[] mimeTypes) {
        mClient = client;
        mContext = context.getApplicationContext();
        mPaths = paths;
        mMimeTypes = mimeTypes;
    }

    /**
     * Starts the scan (the client is told from the scanner's thread).
     */
    public void scan() {
        final Uri[] uris = new Uri[mPaths.length];
        final int[] remaining = {mPaths.length};
        if (mPaths.length == 0) {
            if (mClient != null) {
                mClient.onAllScansCompleted(mPaths, uris);
            }
            return;
        }
        MediaScannerConnection.scanFile(mContext, mPaths, mMimeTypes, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(final String path, final Uri uri) {
                final boolean done;
                synchronized (remaining) {
                    for (int i = 0; i < mPaths.length; i++) {
                        if (mPaths[i].equals(path) && uris[i] == null) {
                            uris[i] = uri;
                            break;
                        }
                    }
                    done = --remaining[0] == 0;
                }
                if (mClient != null) {
                    mClient.onScanCompleted(path, uri);
                    if (done) {
                        mClient.onAllScansCompleted(mPaths, uris);
                    }
                }
            }
        });
    }

    /**
     * Scans the files.
     */
    public static void scanFiles(final Context context, final File[] files) {
        final String[] paths = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            paths[i] = files[i].getAbsolutePath();
        }
        new JSASimpleMediaScanner(null, context, paths, null).scan();
    }

    public static void scanFiles(final Context context, final Collection<? extends File> files) {
        scanFiles(context, files.toArray(new File[files.size()]));
    }
}
