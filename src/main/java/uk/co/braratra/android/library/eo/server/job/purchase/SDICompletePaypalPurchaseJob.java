/*
 * Completes a PayPal purchase against the server in the background. runJob collects the basket id,
 * PayPal token, payer id and server access token from the job bundle, plus country and shop id
 * from preferences, and passes them to completePaypalPurchase. That method builds an OAuth 1.0
 * HMAC-SHA1 signed form POST, sends it synchronously through the Volley queue and maps the XML
 * reply to a Result. An "ok" status yields code 101; any other reply is parsed again as an error
 * element whose numeric code maps to a ResultCode constant, with 102 as the fallback.
 */
package uk.co.braratra.android.library.eo.server.job.purchase;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.ServerError;
import com.android.volley.VolleyUtil;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.security.SignatureException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;

import nz.co.jsalibrary.android.background.JSABackgroundJob;
import nz.co.jsalibrary.android.runnable.JSAShowDebugToastRunnable;
import nz.co.jsalibrary.android.tuple.JSATuple;
import nz.co.jsalibrary.android.util.JSALogUtil;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Serializer;

import uk.co.braratra.android.library.R;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.SDIConstants;
import uk.co.braratra.android.library.oauth.SDIOauthHelper;
import uk.co.braratra.android.library.util.SDIServerUtil;

/**
 * Provides methods for completing a paypal purchase.
 */
public class SDICompletePaypalPurchaseJob extends JSABackgroundJob.SimpleBackgroundJob<SDICompletePaypalPurchaseJob.Result> {


	/**
	 * Blocks the job thread until the request ends. The access token tuple holds the token first
	 * and its secret second, as completePaypalPurchase reads them. A missing basket id, token,
	 * payer id or access token makes that method throw NullPointerException; a null country or
	 * shop id is simply left out of the request.
	 */
	@SuppressWarnings("unchecked")
	@Override public Result runJob(Context context, Bundle params, Handler progressHandler) throws Exception {
		String basketId = params.getString("extra_basket_id");
		String paypalToken = params.getString("extra_paypal_token");
		String paypalPayerId = params.getString("extra_paypal_payer_id");
		JSATuple<String, String> serverAccessToken = (JSATuple<String, String>) params.getSerializable("extra_server_access_token");
		return completePaypalPurchase(context,
				SDIApplication.getRequestQueue(), SDIApplication.getSerializer(), SDIApplication.getOAuthConsumerCredentials(),
				serverAccessToken, basketId, paypalToken, paypalPayerId,
				SDIApplication.getPreferencesModel().getCountryCode(), SDIApplication.getPreferencesModel().getShopId());
	}

	/**
	 * Builds the fallback Result for a failed job; its code is a string resource id, not one of
	 * the numeric result codes used elsewhere in this class.
	 */
	@Override public Result onJobError(Context context, Bundle params, Exception exception, Handler progressHandler) {
		SDIApplication.isDebugMode();
		JSAShowDebugToastRunnable.showToast(context, "problem retrieving release tracks", Toast.LENGTH_LONG);
		return new Result(R.string.connectivity_lost_try_again);
	}


	/**
	 * Completes a paypal purchase.
	 */
	public static Result completePaypalPurchase(final Context context, RequestQueue queue, Serializer serializer,
	                                            final JSATuple<String, String> consumer,
	                                            final JSATuple<String, String> serverAccessToken,
	                                            String basketId,
	                                            String paypalToken,
	                                            String paypalPayerId,
	                                            String country,
	                                            String shopId) throws UnsupportedEncodingException, SignatureException, InterruptedException, ExecutionException {
		// These checks fail fast before any network work; queue is not checked here, and country
		// and shopId may be null.
		if (context == null) { throw new NullPointerException("context cannot be null"); }
		if (serializer == null) { throw new NullPointerException("serializer cannot be null"); }
		if (consumer == null) { throw new NullPointerException("consumer cannot be null"); }
		if (serverAccessToken == null) { throw new NullPointerException("server access token cannot be null"); }
		if (basketId == null) { throw new NullPointerException("basket id cannot be null"); }
		if (paypalToken == null) { throw new NullPointerException("paypal token cannot be null"); }
		if (paypalPayerId == null) { throw new NullPointerException("paypal payer id cannot be null"); }

		// set base url
		final String baseUrl = SDIConstants.COMPLETE_PAYPAL_PURCHASE_URL;

		// generate params
		final String nonce = SDIOauthHelper.generateNonce();
		// The timestamp is derived from the stored server time offset and the consumer. It and the
		// nonce go into both the signature base and the Authorization header, so each is computed
		// once.
		final String timestamp = SDIOauthHelper.generateTimestamp(SDIServerUtil.getServerTimeOffset(), consumer);

		// create list for oauth args
		List<JSATuple<String, String>> oAuthArgList = new ArrayList<JSATuple<String, String>>();
		// The consumer tuple holds the key first and the secret second. oauth_signature is added
		// to this list only after signing.
		oAuthArgList.add(new JSATuple<String, String>("oauth_consumer_key", consumer.getFirst()));
		oAuthArgList.add(new JSATuple<String, String>("oauth_nonce", nonce));
		oAuthArgList.add(new JSATuple<String, String>("oauth_signature_method", "HMAC-SHA1"));
		oAuthArgList.add(new JSATuple<String, String>("oauth_timestamp", timestamp));
		oAuthArgList.add(new JSATuple<String, String>("oauth_token", serverAccessToken.getFirst()));
		oAuthArgList.add(new JSATuple<String, String>("oauth_version", "1.0"));


		// create list for local args
		List<JSATuple<String, String>> args = new ArrayList<JSATuple<String, String>>();

		// if country set
		if (country != null) {
			args.add(new JSATuple<String, String>("country", country));
		}

		// if shopId set
		if (shopId != null) {
			args.add(new JSATuple<String, String>("shopId", shopId));
		}

		// These three values are always sent; together with the optional country and shopId they
		// form the form-encoded body.
		args.add(new JSATuple<String, String>("basketId", basketId));
		args.add(new JSATuple<String, String>("token", paypalToken));
		args.add(new JSATuple<String, String>("payerId", paypalPayerId));


		// combine all args
		List<JSATuple<String, String>> allArgList = new ArrayList<JSATuple<String, String>>();
		// The signature covers the OAuth params and the body params together. oauth_signature is
		// not yet in oAuthArgList, so it is never part of what it signs.
		allArgList.addAll(oAuthArgList);
		allArgList.addAll(args);

		// create oauth signature
		String consumerSecret = consumer.getSecond();
		String accessTokenSecret = serverAccessToken.getSecond();
		// OAuth 1.0 signs parameters in sorted order, so the combined list is sorted by key first;
		// oAuthArgList is sorted again after the signature is added, which places oauth_signature
		// among the header params.
		Collections.sort(allArgList, SDIServerUtil.FIRST_KEY_COMPARATOR);
		final String oauthSignature = SDIOauthHelper.generateSignature(baseUrl, allArgList, consumerSecret, accessTokenSecret);
		oAuthArgList.add(new JSATuple<String, String>("oauth_signature", oauthSignature));

		// sort list by first tuple value
		Collections.sort(oAuthArgList, SDIServerUtil.FIRST_KEY_COMPARATOR);

		// create request
		VolleyUtil.CacheEntryRequestParams requestParams = SDIServerUtil.createRequestParams(
				context, queue, Request.Method.POST, baseUrl);
		requestParams.a("application/x-www-form-urlencoded");
		// The body holds only the local args, encoded as UTF-8. The OAuth params travel separately
		// in the header value built on the next line: "OAuth " followed by the comma-separated
		// list.
		requestParams.a(SDIServerUtil.buildQueryString(args).getBytes("UTF-8"));
		requestParams.a("Authorization", "OAuth " + SDIServerUtil.buildCommaQueryString(oAuthArgList));
		// Standard Volley policy: 30000 ms timeout, zero retries and a backoff multiplier of 1.0,
		// so a purchase completion is never resent automatically.
		requestParams.a(new DefaultRetryPolicy(30000, 0, 1.0f));

		// perform request
		String responseBody;
		// A failure caused by a ServerError still carries a body. That body is decoded and then
		// passes through the same XML parsing as a normal reply, so server error elements reach
		// the error mapping below.
		try {

			// perform request - get returned response string
			responseBody = (String) VolleyUtil.a(requestParams).c();

		} catch (ExecutionException exception) {

			// attempt to get error message, if we can get it return error
			final Throwable cause = exception.getCause();
			// Any other cause returns 102 without parsing anything.
			if (!(cause instanceof ServerError)) {
				return new Result(102);
			}

			// if no data returned
			final ServerError serverError = (ServerError) cause;
			byte[] data = serverError.networkResponse.data;
			if (data == null) {
				return new Result(102);
			}

			// attempt to convert to string
			try {
				// Decodes with the charset named in the response headers; if that charset is
				// unsupported, the platform default charset is used instead.
				responseBody = new String(data, HttpHeaderParser.parseCharset(serverError.networkResponse.headers));
			} catch (UnsupportedEncodingException uee) {
				responseBody = new String(data);
			}
		}


		// parse xml
		try {
			// The non-strict root ignores extra elements. The status must equal "ok" exactly, case
			// included. A missing status, a different root or any other status throws, is only
			// logged here, and control passes on to the error parse.
			XmlResponse response = serializer.read(XmlResponse.class, responseBody);
			if (response == null || response.getStatus() == null || !response.getStatus().equals("ok")) {
				throw new IllegalStateException("invalid response");
			}
			return new Result(101);
		} catch (Exception e) {
			JSALogUtil.logError("error parsing xml response", e);
		}


		// attempt to extract error and return it
		try {
			// Parses the same body again as an error element with a code attribute. For example,
			// <error code="3100"/> maps to ERROR_REDEEMED (204). A body that is not an error
			// element throws, and the catch below returns 102.
			XmlErrorResponse apiError = serializer.read(XmlErrorResponse.class, responseBody);

			// if none, guess it is a server parse exception
			if (apiError == null) {
				return new Result(102);
			}

			// check for known errors
			if (apiError.getErrorCode() == 2001) {
				return new Result(ResultCode.ERROR_BASKET_NONE);
			}

			if (apiError.getErrorCode() == 3100) {
				return new Result(ResultCode.ERROR_REDEEMED);
			}

			// In this job, server code 3003 maps to ERROR_INA_CODE.
			if (apiError.getErrorCode() == 3003) {
				return new Result(ResultCode.ERROR_INA_CODE);
			}

			if (apiError.getErrorCode() == 7001) {
				return new Result(ResultCode.ERROR_INVALID_CALLBACK_URL);
			}

			// if none known, guess it is a server error
			return new Result(102);

		} catch (Exception e) {
			// if none, guess it is a server parse exception
			return new Result(102);
		}
	}



	/**
	 * Immutable holder of a single code: 101 on an ok reply, a ResultCode ERROR_ value, 102, or
	 * the string resource id set by onJobError.
	 */
	public static class Result {
		private final int code;

		public Result(int code) {
			this.code = code;
		}

		public int getCode() {
			return code;
		}

		public boolean isSuccess() {
			return ResultCode.isSuccessCode(this.code);
		}
	}

	/**
	 * isCode101 comes from the parent class. The ERROR_ values 201 to 204 are this class's own
	 * codes, kept separate from the server's error codes that map to them.
	 */
	public static class ResultCode extends SDIServerUtil.GenericNetworkResultCode {
		public static final int ERROR_BASKET_NONE = 201;
		public static final int ERROR_INA_CODE = 203;
		public static final int ERROR_REDEEMED = 204;
		public static final int ERROR_INVALID_CALLBACK_URL = 202;


		public static boolean isSuccessCode(int code) {
			// only the success code: the network errors and the ERROR_ codes are failures
			return isCode101(code);
		}
	}


	/**
	 * Matches a body such as <response><status>ok</status></response>. Status is a required
	 * element, so a reply without it makes the read throw.
	 */
	@Root(name = "response", strict = false)
	static class XmlResponse {
		@Element(name = "status") private String mStatus;

		public String getStatus() {
			return this.mStatus;
		}
	}

	/**
	 * Matches an <error> root and reads its code attribute as an int, so a non-numeric code makes
	 * the read throw, which gives 102.
	 */
	@Root(name = "error", strict = false)
	static class XmlErrorResponse {
		@Attribute(name = "code") int mErrorCode;

		public int getErrorCode() {
			return this.mErrorCode;
		}
	}

}
