package uk.co.braratra.android.library;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import uk.co.braratra.android.R;

/**
 * The library's helpers: reading responses, the application's folders, the user agent.
 */
public final class SDIHelper {

//	Constants

    /**
     * The folders of the cached tracks, under the application's cache folder.
     */
    private static final String STREAM_CACHE_FOLDER_NAME = "stream";
    private static final String PREVIEW_CACHE_FOLDER_NAME = "preview";

    /**
     * The folder the streamed tracks are downloaded into, under the application's files folder.
     */
    private static final String STREAM_DOWNLOAD_FOLDER_NAME = "stream_download";

    /**
     * The size of the buffer streams are read with.
     */
    private static final int BUFFER_SIZE = 8192;


    private SDIHelper() {
    }


//	Streams

    /**
     * Reads a stream to its end (and closes it) as UTF-8 text.
     */
    public static String readStreamAsString(@NonNull final InputStream in) throws IOException {
        try {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            final byte[] buffer = new byte[BUFFER_SIZE];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }


//	Connection

    /**
     * @return 0 when the device is connected to a network, else the id of the message telling it
     * is not.
     */
    public static int getConnectionStatusErrorId(@NonNull final Context context) {
        return SDIApplication.getDeviceState().isNetworkConnected() ? 0 : R.string.sdi_error_no_network_connection;
    }


//	Folders

    /**
     * @return The name of the application's folder on the external storage.
     */
    public static String getStorageFolderName(@NonNull final Context context) {
        return context.getString(R.string.sdi_storage_folder_name);
    }

    /**
     * @return The path of the external storage, where the folder picker starts.
     */
    public static String getExternalStoragePath(@NonNull final Context context) {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * Makes the application's folder on the external storage and its cache folders, where they
     * are missing.
     */
    public static void createFolders(@NonNull final Context context) {
        new File(Environment.getExternalStorageDirectory(), getStorageFolderName(context)).mkdirs();
        getStreamCacheDir(context).mkdirs();
        getPreviewCacheDir(context).mkdirs();
    }

    /**
     * @return The application's folder on the internal storage.
     */
    public static File getInternalStorageFolder(@NonNull final Context context) {
        return context.getFilesDir();
    }

    /**
     * @return The folder of the cached previews.
     */
    public static File getPreviewCacheDir(@NonNull final Context context) {
        return new File(context.getCacheDir(), PREVIEW_CACHE_FOLDER_NAME);
    }

    /**
     * @return The folder of the cached streamed tracks.
     */
    public static File getStreamCacheDir(@NonNull final Context context) {
        return new File(context.getCacheDir(), STREAM_CACHE_FOLDER_NAME);
    }

    /**
     * @return The folder the streamed tracks are downloaded into (made if needed).
     * @throws IOException When it cannot be made.
     */
    public static File getStreamDownloadDir(@NonNull final Context context) throws IOException {
        final File folder = new File(context.getFilesDir(), STREAM_DOWNLOAD_FOLDER_NAME);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("cannot make the stream download folder: " + folder);
        }
        return folder;
    }

    /**
     * @return Whether a file lies under a folder (or is it), their canonical paths compared.
     * @throws IOException When a canonical path cannot be read.
     */
    public static boolean isAncestor(@NonNull final File ancestor, @NonNull final File file) throws IOException {
        final String ancestorPath = ancestor.getCanonicalPath();
        for (File parent = file.getCanonicalFile(); parent != null; parent = parent.getParentFile()) {
            if (parent.getPath().equals(ancestorPath)) {
                return true;
            }
        }
        return false;
    }


//	User agent

    /**
     * @return The user agent of the application's requests: its name and version, and the device.
     */
    public static String getUserAgent(@NonNull final Context context) {
        String versionName;
        try {
            final PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (final PackageManager.NameNotFoundException e) {
            versionName = null;
        }
        return context.getPackageName() + "/" + versionName + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    /**
     * @return The user agent of the requests made with no context: the platform's.
     */
    public static String getDefaultUserAgent() {
        return System.getProperty("http.agent");
    }
}
