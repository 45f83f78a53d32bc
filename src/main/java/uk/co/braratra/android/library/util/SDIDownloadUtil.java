/*
 * Builds the sorted query strings that OAuth 1.0 HMAC-SHA1 signing of download requests needs, and
 * tells the user why a queued download cannot start. It also decides whether downloading should go
 * ahead, based on connectivity, a mobile-data preference and cache sizes. The query builders and
 * hasDownloadConnectivity read the application's preferences model, and the cache checks compare
 * folder values with fixed thresholds.
 */
package uk.co.braratra.android.library.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.Toast;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import nz.co.jsalibrary.android.tuple.JSATuple;
import nz.co.jsalibrary.android.util.JSAFileUtil;

import uk.co.braratra.android.library.R;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.eo.portal.SDIStorageFolderStatePortal;
import uk.co.braratra.android.library.eo.server.job.SDIDownloadStreamTrackJob;
import uk.co.braratra.android.library.eo.server.job.SDIDownloadTrackJob;
import uk.co.braratra.android.library.oauth.SDIOauthHelper;

public class SDIDownloadUtil {

    /**
     * Parameters are appended in ascending key order because an OAuth signature base string needs
     * them sorted; null ids are left out along with their separators. Country, consumer key and
     * token are URL-encoded as UTF-8, while nonce and timestamp go in as given and ids as their
     * int values. A null consumerKeyPair writes an empty consumer key. Example with every value
     * set:
     * country=GB&formatId=17&oauth_consumer_key=k&oauth_nonce=n&oauth_signature_method=HMAC-SHA1&oauth_timestamp=t&oauth_token=x&releaseId=5,
     * then the encoded scene, then &trackId=9.
     */
    public static String buildSignedQuery(@NonNull String oauthToken, @NonNull String oauthTimeStamp, @NonNull String oauthNonce, @Nullable Long formatId,
                                          @Nullable Long trackId, @Nullable Long releaseId, @NonNull String scene, @Nullable JSATuple<String, String> consumerKeyPair)
        throws UnsupportedEncodingException {

        StringBuffer callSig = new StringBuffer();

        String countryCode = SDIApplication.getApplicationModel().getPreferencesModel().getCountryCode();

        if (countryCode != null) {
            callSig.append("country=");
            callSig.append(URLEncoder.encode(countryCode, "UTF-8"));
            callSig.append("&");
        }

        if (formatId != null) {
            callSig.append("formatId=");
            callSig.append(formatId.intValue());
            callSig.append("&");
        }

        callSig.append("oauth_consumer_key=");
        String oAuthConsumerKey = (consumerKeyPair != null) ? consumerKeyPair.getFirst() : "";

        callSig.append(URLEncoder.encode(oAuthConsumerKey, "UTF-8"));
        callSig.append("&");
        callSig.append("oauth_nonce=");
        callSig.append(oauthNonce);
        callSig.append("&");
        callSig.append("oauth_signature_method=");
        callSig.append("HMAC-SHA1");
        callSig.append("&");
        callSig.append("oauth_timestamp=");
        callSig.append(oauthTimeStamp);
        callSig.append("&");
        callSig.append("oauth_token=");
        callSig.append(URLEncoder.encode(oauthToken, "UTF-8"));
        if (releaseId != null) {
            callSig.append("&");
            callSig.append("releaseId=");
            callSig.append(releaseId.intValue());
        }

        // The scene text goes between releaseId and trackId exactly as
        // SDIOauthHelper.encodeParameters returns it; no separator is added here.
        callSig.append(SDIOauthHelper.encodeParameters(scene));

        if (trackId != null) {
            callSig.append("&");
            callSig.append("trackId=");
            callSig.append(trackId.intValue());
        }

        return callSig.toString();
    }

    /**
     * Uses the same ordering as buildSignedQuery, but formatId and trackId are always present and
     * the token is optional. Every parameter except the final trackId is followed by &.
     */
    public static String buildDownloadQuery(String oauthToken, String oauthTimeStamp, String oauthNonce, long formatId, long trackId, JSATuple<String, String> oauthSecret) throws UnsupportedEncodingException {

        String oAuthConsumerKey = (oauthSecret != null) ? oauthSecret.getFirst() : "";

        oAuthConsumerKey = URLEncoder.encode(oAuthConsumerKey, "UTF-8");

        StringBuffer callSig = new StringBuffer();
        String countryCode = SDIApplication.getApplicationModel().getPreferencesModel().getCountryCode();

        if (countryCode != null) {
            callSig.append("country=");
            callSig.append(URLEncoder.encode(countryCode, "UTF-8"));
            callSig.append("&");
        }

        callSig.append("formatId=");
        callSig.append(formatId);
        callSig.append("&");
        callSig.append("oauth_consumer_key=");
        callSig.append(oAuthConsumerKey);
        callSig.append("&");
        callSig.append("oauth_nonce=");
        callSig.append(oauthNonce);
        callSig.append("&");
        callSig.append("oauth_signature_method=");
        callSig.append("HMAC-SHA1");
        callSig.append("&");
        callSig.append("oauth_timestamp=");
        callSig.append(oauthTimeStamp);
        callSig.append("&");

        if (oauthToken != null) {
            callSig.append("oauth_token=");
            callSig.append(URLEncoder.encode(oauthToken, "UTF-8"));
            callSig.append("&");
        }

        callSig.append("trackId=");
        callSig.append(trackId);

        return callSig.toString();
    }

    public static void queueDefaultDownload(@NonNull Context context) {
        // The default quantity of 2 picks the plural form of the toast message.
        SDIDownloadUtil.queueDownload(context, 2);
    }

    public static void queueDownload(@NonNull Context context, int quantity) {
        SDIApplicationModel model = SDIApplication.getApplicationModel();
        // The application model is cast to SDIStorageFolderStatePortal, so it must implement that
        // interface. Only a toast is shown here, based on the current network and Wi-Fi state.
        SDIDownloadUtil.showQueueToast(context, SDIApplication.getDeviceState().isNetworkConnected(), SDIApplication.getDeviceState().isWifiConnected(), (SDIStorageFolderStatePortal) model, quantity);
    }

    public static void showQueueToast(@NonNull Context context, boolean connectedToNetwork, boolean connectedWifi, @NonNull SDIStorageFolderStatePortal model, int numberOfTracks) {

        // get external storage present

        boolean canAccess = model.isStorageFolderAvailable();

        int id;
        // Checks run in order and the first failure picks the message: storage, then any network,
        // then Wi-Fi; if all pass, the unknown-problem message is used. Example: storage
        // available, network up and Wi-Fi off give the no-Wi-Fi text.
        if (!canAccess) {
            id = R.plurals._toast_download_queued_external_storage_unavailable;

        } else if (!connectedToNetwork) {
            id = R.plurals._toast_download_queued_no_network_connection;

        } else if (!connectedWifi) {
            id = R.plurals._toast_download_queued_no_wifi_connection;

        } else {
            id = R.plurals._toast_download_queued_unknown_problem;

        }

        // numberOfTracks selects which plural form of the message is used.
        String message = context.getResources().getQuantityString(id, numberOfTracks);

        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static boolean canQueueDownload(@NonNull Context context) {
        return hasDownloadConnectivity(SDIApplication.getDeviceState().isNetworkConnected(), SDIApplication.getDeviceState().isWifiConnected());
    }

    /**
     * Wi-Fi alone is enough, and with no network at all the result is false. On a connection
     * without Wi-Fi, downloading is allowed only when the mobile download preference is on.
     * Example: network true, Wi-Fi false and preference off give false.
     */
    public static boolean hasDownloadConnectivity(boolean connectedToNetwork, boolean connectedWifi) {
        boolean canDownload;
        if (connectedWifi) {
            canDownload = true;
        } else if (!connectedToNetwork) {
            canDownload = false;
        } else {
            SDIApplicationModel model = SDIApplication.getApplicationModel();
            canDownload = model.getPreferencesModel().isMobileDownloadEnabled();
        }
        return canDownload;
    }


    public static boolean isStreamCacheOversize(@NonNull Context context) {
        boolean oversize = false;
        long actualSize;
        try {
            // Any IOException from JSAFileUtil.d leaves the cache reported as not oversize.
            actualSize = JSAFileUtil.d(SDIDownloadStreamTrackJob.getStreamDownloadDir(context));
        } catch (IOException e) {
            return oversize;
        }
        // 2097152 * 10 = 20971520; only a value strictly above this counts as oversize.
        long maxSize = 2097152 * 10;

        if (actualSize > (maxSize)) {
            oversize = true;
        }

        return oversize;
    }


    public static boolean isTrackCacheOversize(@NonNull Context context) {
        boolean oversize = false;
        long actualSize;
        try {
            actualSize = JSAFileUtil.d(SDIDownloadTrackJob.getDownloadFolder(context));
        } catch (IOException e) {
            return oversize;
        }
        // Uses the same threshold, 20971520, as the stream cache check.
        long maxSize = 2097152 * 10;

        if (actualSize > (maxSize)) {
            oversize = true;
        }

        return oversize;
    }

    public static boolean isTrackCacheUnderLimit(@NonNull Context context) {

        boolean underLimit = false;
        long actualSize;
        try {
            actualSize = JSAFileUtil.d(SDIDownloadTrackJob.getDownloadFolder(context));
        } catch (IOException e) {
            return underLimit;
        }
        // 5242880 * 10 = 52428800. The check is strict, so a value equal to the limit gives false,
        // and so does an IOException above.
        long limit = 5242880l * 10;

        if (actualSize < (limit)) {
            underLimit = true;
        }

        return underLimit;
    }

}
