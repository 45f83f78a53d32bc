/*
 * Downloads a preview of one track to a file as a background job. runJob reads a
 * PreviewTrackConfig from the job arguments under "preview_track_config" and builds an OAuth
 * HMAC-SHA1 signed URL from the config's consumer credentials, track id and the stored country and
 * shop id. It then hands that URL to a downloader that writes through a hidden temporary file. A
 * completed download gives SUCCESS and a false return gives FAILURE_UNKNOWN; a thrown exception is
 * turned into a result code by createErrorResult. The static helpers expose the preview cache
 * folder and the single preview format.
 */
package uk.co.braratra.android.library.eo.server.job;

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
import uk.co.braratra.android.library.SDIConstants;
import uk.co.braratra.android.library.SDIHelper;
import uk.co.braratra.android.library.eo.SDIFormat;
import uk.co.braratra.android.library.oauth.SDIMD1HashCalculator;
import uk.co.braratra.android.library.oauth.SDIOauthHelper;
import uk.co.braratra.android.library.util.SDIServerUtil;

public class SDIDownloadPreviewTrackJob extends JSABackgroundJob.SimpleBackgroundJob<SDIDownloadPreviewTrackJob.Result> {


    /**
     * Serializable because runJob reads it back out of the job's Bundle with getSerializable.
     */
    public static interface PreviewTrackConfig extends Serializable {
        JSATuple<String, String> getOAuthTokens();

        long getTrackId();


        SDIFormat getFormat();

        int getContentLength();

        File getOutputFile();

        boolean equals(Object obj);

        int hashCode();
    }

    /**
     * Base config that takes the consumer credentials from the application, while subclasses
     * supply the track, format, length and output file. Equality is by track id and format only,
     * and the check is against the interface, so an instance can equal a ProxiedPreviewTrackConfig
     * for the same track and format.
     */
    public static abstract class ApplicationPreviewTrackConfig implements PreviewTrackConfig {
        private static final long serialVersionUID = -3913643246768369029L;

        public JSATuple<String, String> getOAuthTokens() {
            return SDIApplication.getOAuthConsumerCredentials();
        }
        public boolean equals(Object obj) {
            // Also rejects null, since instanceof is false for null.
            if(obj instanceof PreviewTrackConfig == false) {
                return false;
            }

            final PreviewTrackConfig other = (PreviewTrackConfig)obj;
            if(this.getTrackId() != other.getTrackId()) {
                return false;
            }


            return this.getFormat().equals(other.getFormat());
        }
        public int hashCode() {
            // Uses the same two values as equals, so equal configs hash alike; the long id is
            // narrowed to its low 32 bits, e.g. 5000000000 becomes 705032704.
            return ((int)this.getTrackId()) + this.getFormat().hashCode();
        }
    }

    /**
     * Forwards every getter to the wrapped config. Like the application config, it compares by track
     * id and format.
     */
    public static class ProxiedPreviewTrackConfig implements PreviewTrackConfig {

        private static final long serialVersionUID = -7695073078884252898L;
        private final PreviewTrackConfig mConfig;

        public ProxiedPreviewTrackConfig(PreviewTrackConfig config) {
            if(null == config) {
                throw new IllegalArgumentException();
            }
            mConfig = config;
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
            return obj instanceof PreviewTrackConfig && this.getTrackId() == ((PreviewTrackConfig)obj).getTrackId() && this.getFormat().equals(((PreviewTrackConfig)obj).getFormat());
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
        // Routes the job's error hook to createErrorResult, so a failure comes back as a Result
        // code.
        return this.createErrorResult(context, args, e, handler);
    }

    @Override
    public Result runJob(Context c, Bundle args, Handler handler) throws Exception {
        // A missing or differently keyed argument yields null and fails fast here; an object of
        // another type would throw ClassCastException instead.
        final PreviewTrackConfig config = (PreviewTrackConfig)args.getSerializable("preview_track_config");
        if(null == config) {
            throw new IllegalArgumentException("preview track config cannot be null");
        }

        final FileDownloader downloader = new FileDownloader();
        // Turns on the temp-file path; the FileDownloader subclass below decides where that file
        // lives.
        downloader.setUseTempFile(true);

        final HttpClient client = SDIServerUtil.createHttpClient();
        return this.downloadPreview(client, config, downloader);
    }

    /**
     * The order of checks matters: FileNotFoundException and SocketException are both
     * IOExceptions, so they must be tested before the general IOException branch. Anything else,
     * including the RuntimeException thrown by buildSignedPreviewUrl, gives FAILURE_UNKNOWN.
     */
    public Result createErrorResult(Context context, Bundle args, Exception e, Handler handler) {
        final boolean isDebuggable = SDIApplication.isDebugMode();
        JSAShowDebugToastRunnable.showToast(context, "error in " + this.getClass().getSimpleName(), Toast.LENGTH_LONG);
        // The toast is requested regardless; only the log line depends on debug mode.
        if(isDebuggable) {
            JSALogUtil.logError("error in " + this.getClass().getSimpleName(), e);
        }

        if(e instanceof SDIDownloadTrackJob.IllegalMediaTypeException) {
            return new Result(ResultCode.FAILURE_UNKNOWN_TRACK_FORMAT);
        } else if(e instanceof FileNotFoundException) {
            // A missing file is reported as FAILURE_UNKNOWN here, not as a network failure like
            // other IOExceptions.
            return new Result(ResultCode.FAILURE_UNKNOWN);
        } else if(e instanceof SocketException) {
            return new Result(ResultCode.FAILURE_NETWORK);
        } else if(e instanceof IOException) {
            return new Result(ResultCode.FAILURE_NETWORK);
        }

        return new Result(ResultCode.FAILURE_UNKNOWN);
    }

    private Result downloadPreview(HttpClient client, PreviewTrackConfig config, JSAFileDownloader downloader) throws Exception {
        final String url = buildSignedPreviewUrl(client, config);
        // A false return, rather than an exception, is what leads to FAILURE_UNKNOWN below.
        final boolean success = downloader.download(url, config.getOutputFile());
        if(success == true) {
            return new Result(ResultCode.SUCCESS);
        }
        return new Result(ResultCode.FAILURE_UNKNOWN);
    }

    private static final class FileDownloader extends JSAFileDownloader {

        // hidden temporary file next to the target file
        public File getTempFile(File file) {
            // Example: an output file /cache/123.mp3 gets /cache/.temp.123.mp3. If the output file
            // has no parent, the bare name is taken relative to the working directory.
            return new File(file.getParentFile(), ".temp." + file.getName());
        }
    }


    public static File getPreviewCacheDir(final Context c) {
        return SDIHelper.getPreviewCacheDir(c);
    }

    /**
     * Returns baseUrl?query&oauth_signature=sig, where sig is HMAC-SHA1 over the base string of
     * the track's preview URL and the unsigned query. The two checked exceptions are rethrown
     * unchecked, so a signing failure reaches the job's error handling as FAILURE_UNKNOWN.
     */
    public static String buildSignedPreviewUrl(HttpClient client, PreviewTrackConfig config) {
        try {
            final JSATuple<String, String> oauthTokens = config.getOAuthTokens();
            final String timestamp = SDIOauthHelper.generateTimestamp(client, oauthTokens);
            // With no credentials an empty key is sent rather than the method failing.
            final String consumerKey = URLEncoder.encode(oauthTokens != null ? oauthTokens.getFirst() : "", "UTF-8");
            final String nonce = SDIOauthHelper.generateNonce();
            final String country = URLEncoder.encode(SDIApplication.getPreferencesModel().getCountryCode(), "UTF-8");
            final String shopId = URLEncoder.encode(SDIApplication.getPreferencesModel().getShopId(), "UTF-8");

            // Parameters are appended in sorted key order, which the OAuth base string needs. The
            // same string is both signed and sent, so any added parameter must keep that order.
            final StringBuilder unsignedQueryBuilder = new StringBuilder();
            unsignedQueryBuilder.append("country=" + country + "&");
            unsignedQueryBuilder.append("oauth_consumer_key=" + consumerKey + "&");
            unsignedQueryBuilder.append("oauth_nonce=" + nonce + "&");
            unsignedQueryBuilder.append("oauth_signature_method=HMAC-SHA1&");
            unsignedQueryBuilder.append("oauth_timestamp=" + timestamp + "&");
            unsignedQueryBuilder.append("shopid=" + shopId);

            final String unsignedQuery = unsignedQueryBuilder.toString();
            final String baseUrl = SDIConstants.PREVIEW_BASE_URL + "/" + config.getTrackId();
            final String unsignedSignature = SDIOauthHelper.buildSignatureBaseString(baseUrl, unsignedQuery);

            // no token secret is used for previews
            final String consumerSecret = Uri.encode(oauthTokens != null ? oauthTokens.getSecond() : "");
            // Keeps the consumer-secret&token-secret shape with an empty token part, e.g. secret
            // "abc" gives key "abc&".
            final String signatureKey = consumerSecret + "&";

            final String unencodedSignature = SDIMD1HashCalculator.computeHmacSha1(unsignedSignature, signatureKey);
            // Encoded again because it is appended as a query value.
            final String encodedSignature = URLEncoder.encode(unencodedSignature, "UTF-8");

            final StringBuilder resultBuilder = new StringBuilder();
            resultBuilder.append(baseUrl).append("?");
            resultBuilder.append(unsignedQuery).append("&");
            resultBuilder.append("oauth_signature=").append(encodedSignature);
            return resultBuilder.toString();
        } catch(UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this branch is not expected in practice.
            throw new RuntimeException(e);
        } catch(SignatureException e) {
            throw new RuntimeException(e);
        }
    }

    public static SDIFormat[] getPreviewFormats(SQLiteDatabase db) {
        // Previews are offered in one format only.
        return new SDIFormat[] {
                getMp3Format(db),
        };
    }

    public static SDIFormat getMp3Format(SQLiteDatabase db) {
        // With a database the stored format for this id is looked up; without one an in-memory
        // format with the same id is built.
        if(null != db) {
            return SDIFormat.getBySdiId(6L, db);
        }
        return new SDIFormat(6L, 192, "MP3");
    }
}
