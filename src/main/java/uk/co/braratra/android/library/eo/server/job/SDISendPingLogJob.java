/*
 * Posts one app event as a JSON ping log to a logging endpoint, signed with OAuth using only
 * consumer credentials and no user token. A PingLog captures the event type and tag, both cut to
 * 255 characters, along with the local time, the app version and the device. createArguments
 * stores it in a Bundle, runJob takes it back out and calls sendPingLog with the default
 * credentials, and the result is true only for HTTP 200. onJobError shows a debug toast, logs the
 * exception in debug mode and returns false.
 */
package uk.co.braratra.android.library.eo.server.job;

import uk.co.braratra.commons.module.core.SCMServerConfig;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;

import nz.co.jsalibrary.android.background.JSABackgroundJob;
import nz.co.jsalibrary.android.runnable.JSAShowDebugToastRunnable;
import nz.co.jsalibrary.android.tuple.JSATuple;
import nz.co.jsalibrary.android.util.JSALogUtil;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.eo.server.util.SDIServerJobUtil;
import uk.co.braratra.android.library.oauth.SDIMD1HashCalculator;
import uk.co.braratra.android.library.oauth.SDIOauthHelper;
import uk.co.braratra.android.library.util.SDIServerUtil;

public class SDISendPingLogJob extends JSABackgroundJob.SimpleBackgroundJob<Boolean> {

    /**
     * Bundle key for the Serializable PingLog.
     */
    private static final String ARG_PING_LOG = "pinglog";

    /**
     * The longest event type and tag the log takes.
     */
    private static final int MAX_EVENT_LENGTH = 255;

    /**
     * One event of the app, with the app's version and the device it happened on; posted as JSON.
     */
    public static class PingLog implements Serializable {

        /**
         * A fixed serialVersionUID keeps a PingLog in a Bundle readable as long as this class's
         * serialized form stays compatible.
         */
        private static final long serialVersionUID = 4128907712374119832L;

        /**
         * The JSON names come from these annotations, so renaming a field does not change the
         * posted payload.
         */
        @JsonProperty("eventType")
        private final String mEventType;

        @JsonProperty("eventTag")
        private final String mEventTag;

        @JsonProperty("timestamp")
        private final long mTimestamp;

        @JsonProperty("appVersion")
        private final String mAppVersion;

        @JsonProperty("osVersion")
        private final String mOsVersion;

        @JsonProperty("device")
        private final String mDevice;

        /**
         * Type and tag are truncated here, so a 300-character type keeps its first 255 characters
         * and a null type stays null.
         */
        public PingLog(final Context context, final String eventType, final String eventTag) {
            mEventType = truncate(eventType, MAX_EVENT_LENGTH);
            mEventTag = truncate(eventTag, MAX_EVENT_LENGTH);
            // This is the device clock at the moment of construction, not the server time used for
            // the OAuth timestamp.
            mTimestamp = System.currentTimeMillis();
            String appVersion;
            try {
                // Uses the versionName of this app's own package; if the package is not found, the
                // version is sent as null.
                appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                appVersion = null;
            }
            mAppVersion = appVersion;
            mOsVersion = Build.VERSION.RELEASE;
            // Joins manufacturer and model with a single space.
            mDevice = Build.MANUFACTURER + " " + Build.MODEL;
        }
    }

    public SDISendPingLogJob() {
        super();
    }

    public static Bundle createArguments(final PingLog pingLog) {

        final Bundle out = new Bundle();
        out.putSerializable(ARG_PING_LOG, pingLog);
        return out;
    }

    /**
     * Null passes through; otherwise the value is cut to min(length, maxLength), e.g. a
     * 10-character value with a maximum of 255 comes back whole.
     */
    private static String truncate(final String value, final int maxLength) {
        if(value == null) {
            return value;
        }

        return value.substring(0, Math.min(value.length(), maxLength));
    }

    /**
     * consumerCredentials must be non-null, since both halves are read from it without a check.
     */
    public static boolean sendPingLog(final Context applicationContext, final PingLog pingLog, final JSATuple<String, String> consumerCredentials) throws Exception {


        if(pingLog == null) {
            throw new IllegalArgumentException("pinglog cannot be null");
        }

        // The resolved URL, not the literal, is the one signed and posted to, so both uses must
        // stay the same.
        final String requestUrl = SCMServerConfig.resolveUrl("http://logs.example:8024/pinglog/pinglog");

        final String consumerKey = consumerCredentials.getFirst();
        final String consumerSecret = consumerCredentials.getSecond();



        // Server time in milliseconds is divided down to whole seconds, e.g. 12,345,678 ms gives
        // "12345".
        final String timeStamp = Long.toString(SDIOauthHelper.getServerTimeMillis(SDIServerUtil.createHttpClient(), null) / 1000);
        final String randomNonce = SDIOauthHelper.generateNonce();

        // setup oauth params to be sent
        final List<JSATuple<String, String>> oauthParams = new ArrayList<JSATuple<String, String>>();
        oauthParams.add(new JSATuple<String, String>("oauth_consumer_key", consumerKey));
        oauthParams.add(new JSATuple<String, String>("oauth_nonce", randomNonce));
        oauthParams.add(new JSATuple<String, String>("oauth_signature_method", "HMAC-SHA1"));
        oauthParams.add(new JSATuple<String, String>("oauth_timestamp", timeStamp));
        oauthParams.add(new JSATuple<String, String>("oauth_version", "1.0"));

        // The parameters are sorted before the base string is built, because the signature depends
        // on their order.
        Collections.sort(oauthParams, SDIServerUtil.FIRST_KEY_COMPARATOR);

        // The signature is built inline over the URL and the OAuth fields only, so the JSON body
        // is not covered by it.
        final String signatureBaseString = SDIOauthHelper.buildSignatureBaseString(requestUrl, SDIServerUtil.buildQueryString(oauthParams));
        String encodedOauthConsumerSecret = Uri.encode(consumerSecret);
        // With no token, the signing key is the encoded consumer secret followed by "&" and an
        // empty token part.
        encodedOauthConsumerSecret += "&"; // append OAuth specified '&'
        final String signature = SDIMD1HashCalculator.computeHmacSha1(signatureBaseString, encodedOauthConsumerSecret);

        final String writeValueAsString = SDIApplication.getObjectMapper().writeValueAsString(pingLog);
        // The signature joins the list after signing and is sorted in with the rest for the
        // Authorization header.
        oauthParams.add(new JSATuple<String, String>("oauth_signature", signature));

        Collections.sort(oauthParams, SDIServerUtil.FIRST_KEY_COMPARATOR);

        // -------------------------------- OPEN HTTP POST FOR SUBMITTING LOG

        final HttpClient client = SDIServerUtil.createHttpClient();
        final HttpPost request = SDIServerUtil.createPostRequest(requestUrl, true, true);

        request.addHeader("Content-Type", "application/json");
        request.addHeader("Authorization", "OAuth " + SDIServerUtil.buildCommaQueryString(oauthParams));
        // The body is encoded as UTF-8, so non-ASCII event tags are posted intact.
        request.setEntity(new StringEntity(writeValueAsString, "UTF-8")); // post log as JSON in post body

        final HttpResponse httpResponse = client.execute(request);

        final StatusLine statusLine = httpResponse.getStatusLine();

        // only care about status code
        if (statusLine.getStatusCode() == 200) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public Boolean runJob(final Context applicationContext, final Bundle arguments, final Handler taskHandler) throws Exception {

        final PingLog pingLog = (PingLog)arguments.getSerializable(ARG_PING_LOG);

        // The null check happens before the credentials are fetched, and it throws the same
        // message that sendPingLog would.
        if(pingLog == null) {
            throw new IllegalArgumentException("pinglog cannot be null");
        }

        return sendPingLog(applicationContext, pingLog, SDIServerJobUtil.defaultCredentials());
    }

    @Override
    public Boolean onJobError(final Context applicationContext, final Bundle arguments, final Exception e, final Handler taskHandler) {

        final boolean debugMode = SDIApplication.isDebugMode();

        JSAShowDebugToastRunnable.showToast(applicationContext, "error in " + getClass().getSimpleName(), Toast.LENGTH_LONG);

        // The toast is always shown, but the exception is logged only in debug mode.
        if(debugMode) {
            JSALogUtil.logError("error in " + getClass().getSimpleName(), e);
        }

        return false;
    }
}
