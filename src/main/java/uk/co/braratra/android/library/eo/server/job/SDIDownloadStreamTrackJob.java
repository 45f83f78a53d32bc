/*
 * Downloads a full track stream to a file as a background job. runJob reads a StreamTrackConfig
 * under "stream_track_config" and signs a request to the locker stream endpoint with both the
 * consumer credentials and the user's access token. The download then goes through a hidden
 * temporary file. Exceptions become result codes in createErrorResult, where a
 * FileNotFoundException is parsed for a server errorCode in its message. The static helpers list
 * the stream formats, pick one by whether the track is for sale, and name the low M4A format as
 * the only fallback, for the high one.
 */
package uk.co.braratra.android.library.eo.server.job;

import uk.co.braratra.commons.module.core.SCMServerConfig;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.net.URLEncoder;
import java.security.SignatureException;

import nz.co.jsalibrary.android.background.JSABackgroundJob;
import nz.co.jsalibrary.android.download.JSAFileDownloader;
import nz.co.jsalibrary.android.runnable.JSAShowDebugToastRunnable;
import nz.co.jsalibrary.android.tuple.JSATuple;
import nz.co.jsalibrary.android.util.JSALogUtil;

import org.apache.http.client.HttpClient;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.SDIHelper;
import uk.co.braratra.android.library.eo.SDIFormat;
import uk.co.braratra.android.library.oauth.SDIMD1HashCalculator;
import uk.co.braratra.android.library.oauth.SDIOauthHelper;
import uk.co.braratra.android.library.util.SDIDownloadUtil;
import uk.co.braratra.android.library.util.SDIServerUtil;

public class SDIDownloadStreamTrackJob extends JSABackgroundJob.SimpleBackgroundJob<SDIDownloadStreamTrackJob.Result> {


    /**
     * Serializable because runJob reads it back from the Bundle; unlike the preview config it also
     * carries the user's access token pair and a shop id.
     */
    public static interface StreamTrackConfig extends Serializable {
        String getAccessToken();

        String getAccessTokenSecret();

        JSATuple<String, String> getOAuthTokens();

        long getTrackId();

        long getShopId();

        SDIFormat getFormat();

        int getContentLength();

        File getOutputFile();

        boolean equals(Object obj);

        int hashCode();
    }

    /**
     * Reads the user's access token and secret from private shared preferences on every call, so a
     * token saved later is picked up, and a missing key yields an empty string. Equality is by
     * track id and format only and is tested against the interface, so an instance can equal a
     * proxied config for the same track and format.
     */
    public static abstract class ApplicationStreamTrackConfig implements StreamTrackConfig {
        private static final long serialVersionUID = 5211443460613721607L;
        public String getAccessToken() {
            return SDIApplication.getPrivateSharedPreferences().getString("ACCESS_TOKEN", "");
        }

        public String getAccessTokenSecret() {
            return SDIApplication.getPrivateSharedPreferences().getString("ACCESS_TOKEN_SECRET", "");
        }

        public JSATuple<String, String> getOAuthTokens() {
            return SDIApplication.getOAuthConsumerCredentials();
        }

        public boolean equals(Object obj) {
            if(obj instanceof StreamTrackConfig == false) {
                return false;
            }

            final StreamTrackConfig other = (StreamTrackConfig)obj;
            if(this.getTrackId() != other.getTrackId()) {
                return false;
            }

            return this.getFormat().equals(other.getFormat());
        }
        public int hashCode() {
            // Uses the same two values as equals; the long id is narrowed to its low 32 bits.
            return ((int)this.getTrackId()) + this.getFormat().hashCode();
        }
    }

    /**
     * Forwards every getter to the wrapped config. Like the application config, it compares by track
     * id and format.
     */
    public static class ProxiedStreamTrackConfig implements StreamTrackConfig {

        private static final long serialVersionUID = -6638077953950359501L;
        private final StreamTrackConfig mConfig;

        public ProxiedStreamTrackConfig(StreamTrackConfig config) {
            if(null == config) {
                throw new IllegalArgumentException();
            }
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
            return mConfig.getOAuthTokens();
        }

        @Override
        public long getTrackId() {
            return mConfig.getTrackId();
        }

        @Override
        public long getShopId() {
            return mConfig.getShopId();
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

        @Override
        public boolean equals(Object obj) {
            // Calls getFormat().equals on this config, so the wrapped config must return a
            // non-null format.
            return obj instanceof StreamTrackConfig && this.getTrackId() == ((StreamTrackConfig)obj).getTrackId() && this.getFormat().equals(((StreamTrackConfig)obj).getFormat());
        }

        @Override
        public int hashCode() {
            return ((int)this.getTrackId()) + this.getFormat().hashCode();
        }
    }

    public static enum ResultCode {
        SUCCESS,

        FAILURE_NETWORK,
        FAILURE_DISK,
        FAILURE_UNKNOWN_TRACK_FORMAT,

        FAILURE_SERVER_RESOURCE_NOT_FOUND,
        FAILURE_SERVER_RESOURCE_NOT_AVAILABLE,
        FAILURE_SERVER_RESOURCE_ALREADY_EXISTS,
        FAILURE_SERVER_INTERNAL_ERROR,
        FAILURE_SERVER_UNKNOWN_ERROR,

        FAILURE_UNKNOWN;
    }

    public static final class Result {
        private final ResultCode mCode;

        private Result(ResultCode code) {
            mCode = code;
        }

        public ResultCode getCode() {
            return mCode;
        }

    }

    @Override
    public Result onJobError(Context context, Bundle args, Exception e, Handler handler) {
        return this.createErrorResult(context, args, e, handler);
    }

    @Override
    public Result runJob(Context c, Bundle args, Handler handler) throws Exception {
        // Fails fast when the argument is missing; an object of another type throws
        // ClassCastException instead.
        final StreamTrackConfig config = (StreamTrackConfig)args.getSerializable("stream_track_config");
        if(null == config) {
            throw new IllegalArgumentException("stream track config cannot be null");
        }

        final FileDownloader downloader = new FileDownloader();
        downloader.setUseTempFile(true);

        final HttpClient client = SDIServerUtil.createHttpClient();
        return this.downloadStream(client, config, downloader);
    }

    /**
     * FileNotFoundException and SocketException are IOExceptions, so both are tested before the
     * general IOException branch; moving that branch up would turn server error codes into
     * FAILURE_NETWORK. Anything else, including the RuntimeException from buildSignedStreamUrl,
     * gives FAILURE_UNKNOWN.
     */
    public Result createErrorResult(Context context, Bundle args, Exception e, Handler handler) {
        final boolean isDebuggable = SDIApplication.isDebugMode();
        JSAShowDebugToastRunnable.showToast(context, "error in " + this.getClass().getSimpleName(), Toast.LENGTH_LONG);
        if(isDebuggable) {
            JSALogUtil.logError("error in " + this.getClass().getSimpleName(), e);
        }

        if(e instanceof SDIDownloadTrackJob.IllegalMediaTypeException) {
            return new Result(ResultCode.FAILURE_UNKNOWN_TRACK_FORMAT);
        } else if(e instanceof FileNotFoundException) {
            // The server's reply is read from the exception message by parseServerError.
            return new Result(parseServerError((FileNotFoundException)e));
        } else if(e instanceof SocketException) {
            return new Result(ResultCode.FAILURE_NETWORK);
        } else if(e instanceof IOException) {
            return new Result(ResultCode.FAILURE_NETWORK);
        }

        return new Result(ResultCode.FAILURE_UNKNOWN);
    }

    private Result downloadStream(HttpClient client, StreamTrackConfig config, JSAFileDownloader downloader) throws Exception {
        final String url = buildSignedStreamUrl(client, config);
        // A false return, not an exception, is what leads to FAILURE_UNKNOWN below.
        final boolean success = downloader.download(url, config.getOutputFile());
        if(success == true) {
            return new Result(ResultCode.SUCCESS);
        }
        return new Result(ResultCode.FAILURE_UNKNOWN);
    }

    private static final class FileDownloader extends JSAFileDownloader {

        // hidden temporary file next to the target file
        public File getTempFile(File file) {
            // Example: /streams/42.m4a is written through /streams/.temp.42.m4a, and a file with
            // no parent gets a bare relative name.
            return new File(file.getParentFile(), ".temp." + file.getName());
        }
    }


    public static File getStreamCacheDir(final Context c) {
        return SDIHelper.getStreamCacheDir(c);
    }

    public static File getStreamDownloadDir(final Context c) throws IOException {
        return SDIHelper.getStreamDownloadDir(c);
    }

    /**
     * Unlike the preview URL, the query comes from SDIDownloadUtil and carries the access token,
     * the format's id and the shop id, and the signing key includes the token secret. The same
     * resolved endpoint string is used both in the base string and as the request URL. Checked
     * exceptions are rethrown unchecked and end up as FAILURE_UNKNOWN.
     */
    public static String buildSignedStreamUrl(HttpClient client, StreamTrackConfig config) {
        try {
            final JSATuple<String, String> oauthTokens = config.getOAuthTokens();
            final String timestamp = SDIOauthHelper.generateTimestamp(client, oauthTokens);
            final SDIFormat format = config.getFormat();
            final String nonce = SDIOauthHelper.generateNonce();
            final String unsignedQuery = SDIDownloadUtil.buildDownloadQuery(config.getAccessToken(), timestamp, nonce, format.getSdiId(), config.getShopId(), oauthTokens);
            final String unsignedSignature = SDIOauthHelper.buildSignatureBaseString(SCMServerConfig.resolveUrl("http://stream.svc.example/stream/locker"), unsignedQuery);

            // Uri.encode writes a space as %20, so secrets "a b" and "xy" give key "a%20b&xy"; an
            // empty token secret leaves the key ending in "&".
            final String consumerSecret = Uri.encode(oauthTokens != null ? oauthTokens.getSecond() : "");
            final String tokenSecret = Uri.encode(config.getAccessTokenSecret());
            final String signatureKey = consumerSecret + "&" + tokenSecret;

            final String unencodedSignature = SDIMD1HashCalculator.computeHmacSha1(unsignedSignature, signatureKey);
            // Encoded again because it is appended as a query value.
            final String encodedSignature = URLEncoder.encode(unencodedSignature, "UTF-8");

            final StringBuilder resultBuilder = new StringBuilder();
            resultBuilder.append(SCMServerConfig.resolveUrl("http://stream.svc.example/stream/locker")).append("?");
            resultBuilder.append(unsignedQuery).append("&");
            resultBuilder.append("oauth_signature=").append(encodedSignature);
            return resultBuilder.toString();
        } catch(UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        } catch(SignatureException e) {
            throw new RuntimeException(e);
        }
    }

    // maps the errorCode value in the exception message to a result code
    private static ResultCode parseServerError(FileNotFoundException e) {

        // Any failure while parsing, such as a null message or fewer than four characters after
        // the marker, falls to the catch and gives FAILURE_UNKNOWN.
        try {
            final String message = e.getMessage();
            if(-1 == message.indexOf("errorCode=")) {
                return ResultCode.FAILURE_UNKNOWN;
            }
            // 10 is the length of "errorCode=", so the index points at the first character of the
            // code.
            final int errorCodeIndex = message.indexOf("errorCode=") + 10;
            final int errorMessageIndex = message.indexOf("&errorMsg=");
            final String errorCodeString;
            // Example: "errorCode=2002&errorMsg=gone" gives "2002", which maps to
            // FAILURE_SERVER_RESOURCE_NOT_AVAILABLE; without "&errorMsg=" exactly four characters
            // are taken, so "errorCode=9001" gives "9001".
            if(-1 != errorMessageIndex) {
                errorCodeString = message.substring(errorCodeIndex, message.indexOf("&errorMsg="));
            } else {
                errorCodeString = message.substring(errorCodeIndex, errorCodeIndex + 4);
            }

            if(errorCodeString.equals("2001")) {
                return ResultCode.FAILURE_SERVER_RESOURCE_NOT_FOUND;
            }else if(errorCodeString.equals("2002")) {
                return ResultCode.FAILURE_SERVER_RESOURCE_NOT_AVAILABLE;
            }else if(errorCodeString.equals("2003")) {
                return ResultCode.FAILURE_SERVER_RESOURCE_ALREADY_EXISTS;
            } else if(errorCodeString.equals("9001")) {
                return ResultCode.FAILURE_SERVER_INTERNAL_ERROR;
            } else {
                // Any other value, including a code longer or shorter than those listed, becomes
                // FAILURE_SERVER_UNKNOWN_ERROR.
                return ResultCode.FAILURE_SERVER_UNKNOWN_ERROR;
            }
        } catch(Exception e1) {
            final boolean isDebuggable = SDIApplication.isDebugMode();
            if(isDebuggable) {
                JSALogUtil.logError("error parsing file not found exception", e1);
            }
            return ResultCode.FAILURE_UNKNOWN;
        }
    }

    /**
     * Four formats in this order: high M4A, low M4A, MP3, and the download format from
     * SDIDownloadTrackJob.
     */
    public static SDIFormat[] getStreamFormats(SQLiteDatabase db) {
        return new SDIFormat[] {
            getM4aHighFormat(db),
            getM4aLowFormat(db),
            getMp3Format(db),
            SDIDownloadTrackJob.getDownloadFormat(db),
        };
    }

    /**
     * Only the high M4A format has a fallback, the low M4A one; any other format gives null. The
     * comparison uses the database-free instance, so it relies on SDIFormat.equals matching a
     * stored format against it.
     */
    public static SDIFormat getFallbackFormat(SDIFormat format, SQLiteDatabase db) {
        if(null == format) {
            throw new IllegalArgumentException();
        }

        if(format.equals(getM4aHighFormat(null))) {
            return getM4aLowFormat(db);
        }

        return null;
    }

    public static SDIFormat selectFormat(boolean isTrackForSale, SQLiteDatabase db) {
        // Tracks for sale stream in the high M4A format, others in the low one.
        if(isTrackForSale == true) {
            return getM4aHighFormat(db);
        } else {
            return getM4aLowFormat(db);
        }
    }

    public static SDIFormat getM4aHighFormat(SQLiteDatabase db) {
        // With a database the stored format for this id is read; without one an in-memory format
        // with the same id is built. The low M4A and MP3 getters below follow the same pattern.
        if(null != db) {
            return SDIFormat.getBySdiId(56L, db);
        }
        return new SDIFormat(56L, 160, "M4A");
    }

    public static SDIFormat getM4aLowFormat(SQLiteDatabase db) {
        if(null != db) {
            return SDIFormat.getBySdiId(55L, db);
        }
        return new SDIFormat(55L, 64, "M4A");
    }

    public static SDIFormat getMp3Format(SQLiteDatabase db) {
        if(null != db) {
            return SDIFormat.getBySdiId(26L, db);
        }
        return new SDIFormat(26L, 128, "MP3");
    }
}
