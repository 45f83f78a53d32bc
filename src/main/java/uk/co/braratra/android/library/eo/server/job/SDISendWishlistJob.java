/*
 * Uploads the user's whole wishlist to the server as JSON in one signed POST. sendWishlist loads
 * the user's wishlist products and the stored last-update time from the database. It maps each
 * product to a WishlistRequestItem inside a Request, then signs an OAuth header with the consumer
 * keys plus the partner keys acting as the token. The result is true only for HTTP 200. runJob
 * supplies the default credentials and the user name from the application model, and onJobError
 * shows a debug toast and returns false.
 */
package uk.co.braratra.android.library.eo.server.job;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nz.co.jsalibrary.android.background.JSABackgroundJob;
import nz.co.jsalibrary.android.runnable.JSAShowDebugToastRunnable;
import nz.co.jsalibrary.android.tuple.JSATuple;
import nz.co.jsalibrary.android.util.JSAArrayUtil;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.SDIConstants;
import uk.co.braratra.android.library.eo.SDIDbHelper;
import uk.co.braratra.android.library.eo.SDIUserActionTimestamp;
import uk.co.braratra.android.library.eo.SDIWishlistProduct;
import uk.co.braratra.android.library.eo.server.util.SDIServerJobUtil;
import uk.co.braratra.android.library.oauth.SDIOauthHelper;
import uk.co.braratra.android.library.util.SDIDateUtil;
import uk.co.braratra.android.library.util.SDIServerUtil;

/**
 * Sends the full wishlist to the server.
 */
public class SDISendWishlistJob extends JSABackgroundJob.SimpleBackgroundJob<Boolean> {

    public SDISendWishlistJob() {
        super();
    }

    public static Boolean sendWishlist(final Context applicationContext, final String username, final JSATuple<String, String> myOauthKeys, final JSATuple<String, String> partnerOauthKeys) throws Exception {


        final SDIDbHelper dbHelper = SDIApplication.getDatabaseHelper();
        // Only reads are done here, so a readable database is enough.
        final SQLiteDatabase db = dbHelper.getReadableDatabase();

        final List<SDIWishlistProduct> products = SDIWishlistProduct.loadForUser(db, username);

        final Request wishlist = new Request();

        // The wishlist's last-update time is stored as a user-action timestamp under this fixed
        // key, and it is sent as lastUpdated.
        final SDIUserActionTimestamp timestamp = dbHelper.getUserActionTimestampDatabase().getItem("WISHLIST_LAST_UPDATE_KEY", db, false);


        wishlist.lastUpdated = SDIDateUtil.formatMillis(timestamp.getTimestamp());
        // Each stored product becomes one request item; the mapping only copies fields, so an
        // empty wishlist is sent as an empty product list.
        wishlist.products = JSAArrayUtil.map(products, new JSAArrayUtil.MapFunction<SDIWishlistProduct, WishlistRequestItem>() {
            @Override
            public WishlistRequestItem map(final SDIWishlistProduct product) {
                return new WishlistRequestItem(product);
            }
        });

        final String requestUrl = SDIConstants.SEND_WISHLIST_URL;

        final String myOauthKeyKey = myOauthKeys.getFirst();
        final String myOauthKeySecret = myOauthKeys.getSecond();
        final String partnerOauthKeyKey = partnerOauthKeys.getFirst();
        final String partnerOauthKeySecret = partnerOauthKeys.getSecond();

        // Server time is used in whole seconds so the OAuth timestamp matches the server clock
        // rather than the device's.
        final String timeStamp = Long.toString(SDIOauthHelper.getServerTimeMillis(SDIServerUtil.createHttpClient(), null) / 1000);
        final String randomNonce = SDIOauthHelper.generateNonce();

        // setup oauth params to be sent
        final List<JSATuple<String, String>> oauthParams = new ArrayList<JSATuple<String, String>>();
        oauthParams.add(new JSATuple<String, String>("oauth_consumer_key", myOauthKeyKey));
        oauthParams.add(new JSATuple<String, String>("oauth_nonce", randomNonce));
        oauthParams.add(new JSATuple<String, String>("oauth_signature_method", "HMAC-SHA1"));
        oauthParams.add(new JSATuple<String, String>("oauth_timestamp", timeStamp));
        // The partner key takes the place of a user token, and the partner secret is the second
        // half of the signing key below.
        oauthParams.add(new JSATuple<String, String>("oauth_token", partnerOauthKeyKey));
        oauthParams.add(new JSATuple<String, String>("oauth_version", "1.0"));

        Collections.sort(oauthParams, SDIServerUtil.FIRST_KEY_COMPARATOR);

        // Only the OAuth fields are signed, so the JSON body can change without affecting the
        // signature.
        final String signature = SDIOauthHelper.generateSignature(requestUrl, oauthParams, myOauthKeySecret, partnerOauthKeySecret);

        final String writeValueAsString = SDIApplication.getObjectMapper().writeValueAsString(wishlist);
        // The signature is added after signing, then re-sorted into the header order.
        oauthParams.add(new JSATuple<String, String>("oauth_signature", signature));

        Collections.sort(oauthParams, SDIServerUtil.FIRST_KEY_COMPARATOR);

        // -------------------------------- OPEN HTTP POST FOR SUBMITTING WISHLIST

        final HttpClient client = SDIServerUtil.createHttpClient();
        final HttpPost request = SDIServerUtil.createPostRequest(requestUrl, true, true);

        request.addHeader("Content-Type", "application/json");
        request.addHeader("Authorization", "OAuth " + SDIServerUtil.buildCommaQueryString(oauthParams));
        request.setEntity(new StringEntity(writeValueAsString)); // post wishlist as JSON in post body

        final HttpResponse httpResponse = client.execute(request);

        final StatusLine statusLine = httpResponse.getStatusLine();

        // only care about status code
        return statusLine.getStatusCode() == 200;
    }


    @Override
    public Boolean runJob(final Context applicationContext, final Bundle arguments, final Handler taskHandler) throws Exception {

        final JSATuple<String, String> myOauthKeys = SDIServerJobUtil.defaultCredentials();
        // The partner credentials are the token pair used in the OAuth header.
        final JSATuple<String, String> partnerOauthKeys = SDIServerJobUtil.defaultPartnerCredentials();

        return sendWishlist(applicationContext, SDIApplication.getApplicationModel().getUserName(), myOauthKeys, partnerOauthKeys);
    }

    @Override
    public Boolean onJobError(final Context applicationContext, final Bundle arguments, final Exception e, final Handler taskHandler) {

        SDIApplication.isDebugMode();

        JSAShowDebugToastRunnable.showToast(applicationContext, "problem sending wishlist", Toast.LENGTH_LONG);

        // A thrown error yields false, the same result as a non-200 reply.
        return false;
    }

    /**
     * The wishlist as it is sent (JSON): when it last changed ("/Date(millis)/") and its products.
     */
    static class Request {

        /**
         * Filled from the stored last-update timestamp through SDIDateUtil.formatMillis.
         */
        public String lastUpdated;

        /**
         * One entry per stored wishlist product.
         */
        public List<WishlistRequestItem> products;
    }

    /**
     * A product of the wishlist: a release (no track id), or a track with its release's id.
     */
    static class WishlistRequestItem {

        public final long releaseId;

        /**
         * Boxed so that release entries can carry null instead of an id.
         */
        public final Long trackId;

        public final String title;

        public final String version;

        public final String artistAppearsAs;

        /**
         * Tracks take the track's title and version, releases take the release's; the release id
         * and the artist name are filled in either case.
         */
        WishlistRequestItem(final SDIWishlistProduct product) {
            releaseId = product.getReleaseId();
            trackId = product.isTrack() ? Long.valueOf(product.getTrackId()) : null;
            title = product.isTrack() ? product.getTrackTitle() : product.getReleaseTitle();
            version = product.isTrack() ? product.getTrackVersion() : product.getReleaseVersion();
            artistAppearsAs = product.getArtistName();
        }
    }
}
