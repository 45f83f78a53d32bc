package uk.co.braratra.android.library.imageloader;

import android.content.Context;
import android.support.annotation.NonNull;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;

import nz.co.jsalibrary.android.util.JSAFileUtil;

import uk.co.braratra.commons.module.core.SCMServerConfig;

/**
 * Downloads an image into the legacy image loader's file cache, unless it is there already.
 */
public class SDIDownloadImageJob {

    /**
     * The time the download may take to connect and to read, in milliseconds.
     */
    private static final int TIMEOUT_MILLIS = 30000;

    private SDIDownloadImageJob() {
    }

    /**
     * @return The file the item's image is in: from the cache, or downloaded into it.
     * @throws IOException When it could not be downloaded.
     */
    public static File downloadImage(@NonNull final Context context, @NonNull final JobItem jobItem, @NonNull final Result result) throws IOException {
        final File file = jobItem.mSize > 0
                ? SDIFileCacheUtil.getSizedCacheFile(context, jobItem.mUrl, jobItem.mSize)
                : SDIFileCacheUtil.getCacheFile(context, jobItem.mUrl);
        result.mFile = file;
        if (file.exists() && file.length() > 0) {
            result.mDownloaded = false;
            return file;
        }

        final HttpURLConnection connection = (HttpURLConnection) new URL(SCMServerConfig.resolveUrl(jobItem.mUrl)).openConnection();
        connection.setConnectTimeout(TIMEOUT_MILLIS);
        connection.setReadTimeout(TIMEOUT_MILLIS);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("image download failed, status " + connection.getResponseCode() + ": " + jobItem.mUrl);
            }
            final InputStream in = connection.getInputStream();
            boolean written = false;
            try {
                JSAFileUtil.writeToFile(in, file.getAbsolutePath());
                written = true;
            } finally {
                if (!written) {
                    file.delete();
                }
                in.close();
            }
        } finally {
            connection.disconnect();
        }
        result.mDownloaded = true;
        return file;
    }

    /**
     * The image to load: the id of the item it is the image of, its url and the size wanted (0:
     * the url's own).
     */
    public static class JobItem implements Serializable {

        private static final long serialVersionUID = 4087372186722614327L;

        public final long mSdiId;
        public final String mUrl;
        public final int mSize;

        public JobItem(final long sdiId, @NonNull final String url, final int size) {
            mSdiId = sdiId;
            mUrl = url;
            mSize = size;
        }
    }

    /**
     * What a download did: the file the image is in, and whether it was downloaded (or found in
     * the cache).
     */
    public static class Result {

        public File mFile;
        public boolean mDownloaded;
    }
}
