package uk.co.braratra.android.library.eo.server.job;

import uk.co.braratra.commons.module.core.SCMServerConfig;


import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

import nz.co.jsalibrary.android.background.JSABackgroundJob;
import nz.co.jsalibrary.android.download.JSAFileDownloader;
import nz.co.jsalibrary.android.runnable.JSAShowDebugToastRunnable;
import nz.co.jsalibrary.android.tuple.JSATuple;
import nz.co.jsalibrary.android.util.JSAArrayUtil;
import nz.co.jsalibrary.android.util.JSALogUtil;

import org.apache.http.client.HttpClient;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.SDIHelper;
import uk.co.braratra.android.library.eo.SDIFormat;
import uk.co.braratra.android.library.eo.SDIRelease;
import uk.co.braratra.android.library.eo.SDITrack;
import uk.co.braratra.android.library.eo.portal.object.SDIStorageFolder;
import uk.co.braratra.android.library.eo.portal.object.SDIStorageFolderState;
import uk.co.braratra.android.library.util.SDIServerUtil;

/**
 * Downloads a purchased track of the user's locker to the file its config names. The download
 * url is the signed locker stream url of the track's shop id in the config's format. The static
 * helpers tell the formats downloads are held in and the folder they go to.
 */
public class SDIDownloadTrackJob extends JSABackgroundJob.SimpleBackgroundJob<SDIDownloadTrackJob.Result> {

    /**
     * The key the job's config travels under in its arguments.
     */
    public static final String EXTRA_DOWNLOAD_TRACK_CONFIG = "download_track_config";

    /**
     * The application model, set by the object graph's static injection; it names the download
     * folder.
     */
    static SDIApplicationModel sApplicationModel;

    @Override
    public Result runJob(final Context context, final Bundle args, final Handler handler) throws Exception {
        // A missing config throws, which onJobError maps to FAILURE_UNKNOWN.
        final DownloadTrackConfig config = (DownloadTrackConfig) args.getSerializable(EXTRA_DOWNLOAD_TRACK_CONFIG);
        if (config == null) {
            throw new IllegalArgumentException("download track config cannot be null");
        }

        final FileDownloader downloader = new FileDownloader();
        downloader.setUseTempFile(true);

        final String url = SCMServerConfig.resolveUrl(buildDownloadUrl(SDIServerUtil.createHttpClient(), config));
        // A false return without an exception is reported as FAILURE_UNKNOWN.
        if (downloader.download(url, config.getOutputFile())) {
            return new Result(ResultCode.SUCCESS);
        }
        return new Result(ResultCode.FAILURE_UNKNOWN);
    }

    @Override
    public Result onJobError(final Context context, final Bundle args, final Exception e, final Handler handler) {
        JSAShowDebugToastRunnable.showToast(context, "error in " + getClass().getSimpleName(), Toast.LENGTH_LONG);
        if (SDIApplication.isDebugMode()) {
            JSALogUtil.logError("error in " + getClass().getSimpleName(), e);
        }

        // FileNotFoundException and SocketException are IOException subclasses, so they are
        // tested before the general IOException branch.
        if (e instanceof IllegalMediaTypeException) {
            return new Result(ResultCode.FAILURE_UNKNOWN_TRACK_FORMAT);
        } else if (e instanceof FileNotFoundException) {
            return new Result(ResultCode.FAILURE_SERVER_RESOURCE_NOT_FOUND);
        } else if (e instanceof SocketException) {
            return new Result(ResultCode.FAILURE_NETWORK);
        } else if (e instanceof IOException) {
            return new Result(ResultCode.FAILURE_NETWORK);
        }
        return new Result(ResultCode.FAILURE_UNKNOWN);
    }

    /**
     * @return The signed url a track is downloaded from: the locker stream url of the config's
     * track (its shop id) in the config's format, signed with the user's access token.
     */
    public static String buildDownloadUrl(final HttpClient client, final DownloadTrackConfig config) {
        return SDIDownloadStreamTrackJob.buildSignedStreamUrl(client, new DownloadTrackStreamTrackConfig(config));
    }

    /**
     * @return The folder downloads go to: that of the download storage folder the settings name
     * (else the primary external one), or the app's folder on the primary external storage while
     * the folders' states are not known yet.
     */
    public static File getDownloadFolder(final Context context) {
        final SDIStorageFolderState<SDIStorageFolder> state = sApplicationModel.getStorageFolderState();
        if (state != null) {
            return new File(state.getStorageFolder().getPath());
        }
        return new File(Environment.getExternalStorageDirectory(), SDIHelper.getStorageFolderName(context));
    }

    /**
     * @return The format downloads are fetched in: the stored standard format of the kind the
     * settings prefer (MP3 or AAC), of the highest bitrate; else the 320kbps MP3 (a stand-alone
     * format without a database).
     */
    public static SDIFormat getDownloadFormat(final SQLiteDatabase db) {
        if (db == null) {
            return new SDIFormat(17L, 320, "MP3");
        }
        final String preferredFormat = sApplicationModel.getDownloadModel().getPreferredStandardDownloadFormat();
        SDIFormat downloadFormat = null;
        for (final SDIFormat format : getDownloadFormats(db)) {
            if (format.getFileFormat().equalsIgnoreCase(preferredFormat) && (downloadFormat == null || format.getBitrate() > downloadFormat.getBitrate())) {
                downloadFormat = format;
            }
        }
        if (downloadFormat != null) {
            return downloadFormat;
        }
        return JSAArrayUtil.find(getDownloadFormats(db), new JSAArrayUtil.FindFunction<SDIFormat>() {
            // matches the format whose sdi id is 17
            @Override
            public boolean matches(SDIFormat format) {
                // Compares ids by value, so any SDIFormat instance carrying that id matches.
                return format.getSdiId() == 17;
            }
        });
    }

    /**
     * @return The stored formats a download or a streamed track may be held in: those that are
     * not of high quality.
     */
    public static SDIFormat[] getDownloadFormats(final SQLiteDatabase db) {
        final List<SDIFormat> formats = new ArrayList<SDIFormat>();
        for (final SDIFormat format : SDIFormat.getAll(db)) {
            if (!format.isHDFormat()) {
                formats.add(format);
            }
        }
        return formats.toArray(new SDIFormat[formats.size()]);
    }

    /**
     * @return The stored high quality (FLAC and MQA) formats: a complete download in one of them
     * supersedes the track's other copies.
     */
    public static SDIFormat[] getHighQualityFormats(final SQLiteDatabase db) {
        final List<SDIFormat> formats = new ArrayList<SDIFormat>();
        for (final SDIFormat format : SDIFormat.getAll(db)) {
            if (format.isHDFormat()) {
                formats.add(format);
            }
        }
        return formats.toArray(new SDIFormat[formats.size()]);
    }

    /**
     * Wraps a single ResultCode, which is fixed at construction.
     */
    public static final class Result {
        private final ResultCode resultCode;

        private Result(ResultCode resultCode) {
            this.resultCode = resultCode;
        }

        public ResultCode getResultCode() {
            return resultCode;
        }

        public boolean isSuccess() {
            return resultCode == ResultCode.SUCCESS;
        }
    }

    /**
     * Every value except SUCCESS names a kind of failure.
     */
    public enum ResultCode {
        SUCCESS,
        FAILURE_NETWORK,
        FAILURE_DISK,
        FAILURE_UNKNOWN_TRACK_FORMAT,
        FAILURE_SERVER_RESOURCE_NOT_FOUND,
        FAILURE_SERVER_RESOURCE_NOT_AVAILABLE,
        FAILURE_SERVER_RESOURCE_ALREADY_EXISTS,
        FAILURE_SERVER_INTERNAL_ERROR,
        FAILURE_SERVER_UNKNOWN_ERROR,
        FAILURE_UNKNOWN
    }

    /**
     * This extends Serializable, so implementations must hold only serializable state. The
     * application-backed configs read the user and tokens live instead.
     */
    public interface DownloadTrackConfig extends Serializable {
        String getUserId();
        long getTrackId();
        long getReleaseId();
        long getDuration();
        SDIFormat getFormat();
        int getContentLength();
        File getOutputFile();
        String getAccessToken();
        String getAccessTokenSecret();
        JSATuple<String, String> getConsumerKeys();
    }

    public static abstract class ApplicationDownloadTrackConfig implements DownloadTrackConfig {
        private static final long serialVersionUID = -7430950360871316187L;

        @Override
        public String getUserId() {
            return SDIApplication.getApplicationModel().getUser().getId();
        }

        @Override
        public String getAccessToken() {
            // When no token is stored, this returns an empty string rather than null.
            return SDIApplication.getPrivateSharedPreferences().getString("ACCESS_TOKEN", "");
        }

        @Override
        public String getAccessTokenSecret() {
            return SDIApplication.getPrivateSharedPreferences().getString("ACCESS_TOKEN_SECRET", "");
        }

        @Override
        public JSATuple<String, String> getConsumerKeys() {
            return SDIApplication.getOAuthConsumerCredentials();
        }

        /**
         * Equality uses only the track id and format, so configs that differ in bitrate or output file
         * still compare equal. Any DownloadTrackConfig implementation can match.
         */
        @Override
        public boolean equals(Object object) {
            if (object instanceof DownloadTrackConfig) {
                final DownloadTrackConfig other = (DownloadTrackConfig) object;
                return this.getTrackId() == other.getTrackId() && this.getFormat().equals(other.getFormat());
            }

            return false;
        }

        @Override
        public int hashCode() {
            // The int cast drops the high bits of the id. It stays consistent with equals because both
            // use only id and format.
            return (int) this.getTrackId() + this.getFormat().hashCode();
        }
    }

    /**
     * Track and release are final, so the track id that equals and hashCode rely on cannot change
     * after construction.
     */
    public static abstract class SimpleApplicationDownloadTrackConfig extends ApplicationDownloadTrackConfig {
        private static final long serialVersionUID = -8840531745600986058L;
        protected final SDITrack mTrack;
        protected final SDIRelease mRelease;

        public SimpleApplicationDownloadTrackConfig(final SDITrack track, final SDIRelease release) {
            super();

            // Both are required because the getters below dereference them without checks.
            if(track == null || release == null) {
                throw new IllegalArgumentException();
            }

            mTrack = track;
            mRelease = release;
        }

        @Override
        public long getDuration() {
            return mTrack.getDuration();
        }

        @Override
        public long getTrackId() {
            return mTrack.getTrackId();
        }

        @Override
        public long getReleaseId() {
            return mRelease.getReleaseId();
        }
    }

    /**
     * Delegates every getter to the config it is made with. Equality here is Object identity, not
     * the track-id and format rule used by ApplicationDownloadTrackConfig.
     */
    public static class ProxiedDownloadTrackConfig implements DownloadTrackConfig {
        private static final long serialVersionUID = 8369383643792914559L;
        private final DownloadTrackConfig mConfig;

        public ProxiedDownloadTrackConfig(DownloadTrackConfig config) {
            if(null == config) {
                throw new IllegalArgumentException();
            }
            mConfig = config;
        }

        @Override
        public int getContentLength() {
            return mConfig.getContentLength();
        }

        @Override
        public SDIFormat getFormat() {
            return mConfig.getFormat();
        }

        @Override
        public File getOutputFile() {
            return mConfig.getOutputFile();
        }

        @Override
        public String getUserId() {
            return mConfig.getUserId();
        }

        @Override
        public String getAccessToken() {
            return mConfig.getAccessToken();
        }

        @Override
        public String getAccessTokenSecret() {
            return mConfig.getAccessTokenSecret();
        }

        @Override
        public JSATuple<String, String> getConsumerKeys() {
            return mConfig.getConsumerKeys();
        }

        @Override
        public long getDuration() {
            return mConfig.getDuration();
        }

        @Override
        public long getTrackId() {
            return mConfig.getTrackId();
        }

        @Override
        public long getReleaseId() {
            return mConfig.getReleaseId();
        }
    }

    /**
     * Adapts a DownloadTrackConfig to StreamTrackConfig by forwarding each getter to the wrapped
     * config, which must be non-null. It holds no other state.
     */
    static final class DownloadTrackStreamTrackConfig implements SDIDownloadStreamTrackJob.StreamTrackConfig {
        private static final long serialVersionUID = 1188282799995704508L;
        private final DownloadTrackConfig mConfig;

        private DownloadTrackStreamTrackConfig(@NonNull final DownloadTrackConfig config) {
            mConfig = config;
        }

        @Override
        public String getAccessToken() {
            return mConfig.getAccessToken();
        }

        @Override
        public String getAccessTokenSecret() {
            return mConfig.getAccessTokenSecret();
        }

        @Override
        public JSATuple<String, String> getOAuthTokens() {
            // The consumer keys are passed through as the OAuth tokens.
            return mConfig.getConsumerKeys();
        }

        @Override
        public long getTrackId() {
            return mConfig.getTrackId();
        }

        /**
         * The shop id is filled from the wrapped config's track id (the shop's id of the track).
         */
        @Override
        public long getShopId() {
            return mConfig.getTrackId();
        }

        @Override
        public SDIFormat getFormat() {
            return mConfig.getFormat();
        }

        @Override
        public int getContentLength() {
            return mConfig.getContentLength();
        }

        @Override
        public File getOutputFile() {
            return mConfig.getOutputFile();
        }
    }

    static final class FileDownloader extends JSAFileDownloader {

        @Override
        public File getTempFile(File file) {
            // The temp file sits beside the target, e.g. "a.mp3" becomes ".temp.a.mp3".
            return new File(file.getParentFile(), ".temp." + file.getName());
        }
    }

    /**
     * It is unchecked, so callers need not declare it.
     */
    public static final class IllegalMediaTypeException extends RuntimeException {
        private static final long serialVersionUID = 556814396509252923L;
    }
}
