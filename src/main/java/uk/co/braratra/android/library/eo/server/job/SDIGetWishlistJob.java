/*
 * Fetches the signed-in user's wishlist with an OAuth-signed GET and maps the JSON reply onto
 * Response. requestWishlist gets a timestamp and a nonce, then collects the five oauth parameters
 * in sorted order. It signs them with the consumer and token secrets, adds the signature, re-sorts
 * and builds the request URL. runJob only pulls both credential pairs out of the Bundle and
 * delegates. Response exposes the last-changed time as a raw string and parses it into
 * milliseconds on demand.
 */
package uk.co.braratra.android.library.eo.server.job;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import nz.co.jsalibrary.android.background.JSABackgroundJob;
import nz.co.jsalibrary.android.runnable.JSAShowDebugToastRunnable;
import nz.co.jsalibrary.android.tuple.JSATuple;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.SDIConstants;
import uk.co.braratra.android.library.SDIHelper;
import uk.co.braratra.android.library.eo.server.util.SDIServerJobUtil;
import uk.co.braratra.android.library.oauth.SDIOauthHelper;
import uk.co.braratra.android.library.util.SDIDateUtil;
import uk.co.braratra.android.library.util.SDIServerUtil;

public class SDIGetWishlistJob extends JSABackgroundJob.SimpleBackgroundJob<SDIGetWishlistJob.Response> {

	/**
	 * Both tuples must be non-null: the first element of each is the key or token, the second the
	 * matching secret.
	 */
	public static Response requestWishlist(Context context, JSATuple<String,String> consumer, JSATuple<String,String> accessToken) throws Exception {
		String uriBase = SDIConstants.WISHLIST_URL;

		String oauthConsumerKey = consumer.getFirst();
		String oauthConsumerSecret = consumer.getSecond();

		String oauthToken = accessToken.getFirst();
		String oauthTokenSecret = accessToken.getSecond();

		// get the latest timestamp from the server
		String oauthTimestamp = SDIOauthHelper.generateTimestamp(SDIServerUtil.createHttpClient(), consumer);
		// generate a nonce
		String oauthNonce = SDIOauthHelper.generateNonce();

		// build a list of parts, sorted by key
		List<JSATuple<String,String>> baseQuerystringParts = new ArrayList<>();
		baseQuerystringParts.add(new JSATuple<>("oauth_consumer_key", oauthConsumerKey));
		baseQuerystringParts.add(new JSATuple<>("oauth_nonce", oauthNonce));
		baseQuerystringParts.add(new JSATuple<>("oauth_signature_method", "HMAC-SHA1"));
		baseQuerystringParts.add(new JSATuple<>("oauth_timestamp", oauthTimestamp));
		baseQuerystringParts.add(new JSATuple<>("oauth_token", oauthToken));

		// The signature is computed over the parts in this sorted order, without oauth_signature
		// itself.
		Collections.sort(baseQuerystringParts, SDIServerUtil.FIRST_KEY_COMPARATOR);

		// generate the oauth signature
		String oauthSignature = SDIOauthHelper.generateSignature(uriBase, baseQuerystringParts, oauthConsumerSecret, oauthTokenSecret);

		// add the oauth_signature to the query string parts
		baseQuerystringParts.add(new JSATuple<>("oauth_signature", oauthSignature));

		// Re-sorting with the same comparator places the added signature among the other parts
		// before the query string is built.
		Collections.sort(baseQuerystringParts, SDIServerUtil.FIRST_KEY_COMPARATOR);

		HttpGet req = SDIServerUtil.createGetRequest(uriBase + "?" + SDIServerUtil.buildQueryString(baseQuerystringParts), true, true);
		HttpClient httpclient = SDIServerUtil.createHttpClient();

		HttpResponse httprespone = httpclient.execute(req);

		InputStream instream = httprespone.getEntity().getContent();

		Header contentEncoding = httprespone.getFirstHeader("Content-Encoding");
		if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
			instream = new GZIPInputStream(instream);
		}

		String result = SDIHelper.readStreamAsString(instream);

		// ensure the response returned something we can use
		Response response = SDIApplication.getObjectMapper().readValue(result, Response.class);

		// A null mapping result becomes an exception, so the caller never receives null from this
		// method.
		if (response == null) {
			throw new RuntimeException("server returned invalid result");
		} else {
			return response;
		}
	}

	@Override
	public Response runJob(Context context, Bundle args, Handler handler) throws Exception {
		// The Bundle must hold the consumer pair under the oauth_consumer_* keys and the user's
		// token pair under the access_token keys.
		return requestWishlist(
				context,
				SDIServerJobUtil.credentialsFromBundle(args, "oauth_consumer_key", "oauth_consumer_secret"),
				SDIServerJobUtil.partnerCredentialsFromBundle(args, "access_token", "access_token_secret")
		);
	}

	@Override
	public Response onJobError(Context context, Bundle args, Exception e, Handler handler) {
		SDIApplication.isDebugMode();
		JSAShowDebugToastRunnable.showToast(context, "problem retrieving wishlist", Toast.LENGTH_LONG);
		// Returns null on failure, so callers must treat a null Response as an error.
		return null;
	}

	/**
	 * The user's wishlist as the server keeps it (JSON): when it last changed, and its products.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Response {

		/**
		 * Captures an optional minus sign and the digits, e.g. "/Date(1234)/" gives group 1 =
		 * "1234".
		 */
		private static final Pattern JSON_DATE = Pattern.compile("/Date\\((-?\\d+)\\)/");

		/**
		 * "/Date(millis)/", as the wishlist is sent, or an ISO 8601 date.
		 */
		public String lastUpdated;

		public List<WishlistResponseItem> products = new ArrayList<WishlistResponseItem>();

		/**
		 * @return When the wishlist last changed, in milliseconds (0 when not known).
		 */
		public long getLastUpdatedDateLong() {
			// An absent value reads as 0.
			if (lastUpdated == null) {
				return 0;
			}
			final Matcher matcher = JSON_DATE.matcher(lastUpdated);
			// matches() needs the whole string to fit, so "/Date(1234+0000)/" with an offset fails
			// here and falls through to parseMillis.
			if (matcher.matches()) {
				return Long.parseLong(matcher.group(1));
			}
			// Any other form goes to parseMillis with 0 as its second argument.
			return SDIDateUtil.parseMillis(lastUpdated, 0);
		}

		/**
		 * Unknown times (0) become a Date at the epoch, not null.
		 */
		public Date getLastUpdatedDate() {
			return new Date(getLastUpdatedDateLong());
		}
	}

	/**
	 * A product of the wishlist: a release, or (with its release nested) a track of it.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class WishlistResponseItem {

		/**
		 * Boxed, so a missing releaseId stays null, while the primitive trackId reads 0 when the
		 * field is absent.
		 */
		public Long releaseId;

		public long trackId;

		public String title;

		public String version;

		public String artistAppearsAs;

		/**
		 * Holds the nested release of a track item.
		 */
		public WishlistResponseRelease release;
	}

	/**
	 * The release of a track of the wishlist.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class WishlistResponseRelease {

		public String title;

		public String version;

		public String artistAppearsAs;
	}
}
