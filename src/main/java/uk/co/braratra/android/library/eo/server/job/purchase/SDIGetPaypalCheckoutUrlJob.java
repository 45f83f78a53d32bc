/*
 * Requests a PayPal checkout URL for a basket. runJob reads the basket id and the success and
 * cancel URLs from the bundle, adds country and shop id from preferences and the device language,
 * and calls getPaypalCheckoutUrl. That method builds a key-sorted query string and sends an
 * unsigned GET that carries only the consumer key, then parses the XML reply. An ok status with
 * both checkout elements present yields code 101 and the joined URL; otherwise the body is parsed
 * again as an error element and mapped to a ResultCode, with 102 as the fallback.
 */
package uk.co.braratra.android.library.eo.server.job.purchase;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyUtil;

import java.io.UnsupportedEncodingException;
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
import uk.co.braratra.android.library.util.SDIServerUtil;

/**
 * Provides methods for requesting a paypal checkout url.
 */
public class SDIGetPaypalCheckoutUrlJob extends JSABackgroundJob.SimpleBackgroundJob<SDIGetPaypalCheckoutUrlJob.Result> {

	/**
	 * The language comes from the configuration locale's lowercase language code, for example "en"
	 * for an English locale. A missing success or cancel URL makes getPaypalCheckoutUrl throw
	 * NullPointerException.
	 */
	@Override public Result runJob(Context context, Bundle params, Handler progressHandler) throws Exception {
		// extract params
		final String basketId = params.getString("extra_basket_id");
		final String successUrl = params.getString("extra_success_url");
		final String cancelUrl = params.getString("extra_cancel_url");

		// perform work
		return getPaypalCheckoutUrl(context,
				SDIApplication.getRequestQueue(), SDIApplication.getSerializer(), SDIApplication.getOAuthConsumerCredentials(),
				basketId, SDIApplication.getPreferencesModel().getCountryCode(), SDIApplication.getPreferencesModel().getShopId(),
				context.getResources().getConfiguration().locale.getLanguage(), successUrl, cancelUrl);
	}

	/**
	 * Fallback Result for a failed job: its code is a string resource id rather than a numeric
	 * result code, and it has no URL.
	 */
	@Override public Result onJobError(Context context, Bundle params, Exception exception, Handler progressHandler) {
		SDIApplication.isDebugMode();
		JSAShowDebugToastRunnable.showToast(context, "problem retrieving release tracks", Toast.LENGTH_LONG);
		return new Result(R.string.connectivity_lost_try_again);
	}

	/**
	 * Gets a paypal checkout url.
	 */
	@SuppressWarnings("ConstantConditions")
	public static Result getPaypalCheckoutUrl(Context context, RequestQueue requestQueue, Serializer serializer,
	                                          JSATuple<String, String> consumer,
	                                          String basketId,
	                                          String country,
	                                          String shopId,
	                                          String locale,
	                                          String successUrl,
	                                          String cancelUrl) throws InterruptedException, ExecutionException, UnsupportedEncodingException {
		// basketId, country, shopId and locale are not checked. basketId is added in every case;
		// the other three are left out when null.
		if (context == null) { throw new NullPointerException("context cannot be null"); }
		if (serializer == null) { throw new NullPointerException("serializer cannot be null"); }
		if (consumer == null) { throw new NullPointerException("consumer cannot be null"); }
		if (successUrl == null) { throw new NullPointerException("success url cannot be null"); }
		if (cancelUrl == null) { throw new NullPointerException("cancel url cannot be null"); }

		// set base url
		String baseUrl = SDIConstants.PAYPAL_CHECKOUT_URL;

		// create list for local args
		List<JSATuple<String, String>> args = new ArrayList<JSATuple<String, String>>();

		// add consumer key
		args.add(new JSATuple<String, String>("oauth_consumer_key", consumer.getFirst()));

		// add basketId
		args.add(new JSATuple<String, String>("basketId", basketId));

		// if country set
		if (country != null) {
			args.add(new JSATuple<String, String>("country", country));
		}

		// if shopId set
		if (shopId != null) {
			args.add(new JSATuple<String, String>("shopId", shopId));
		}

		// if locale set
		if (locale != null) {
			args.add(new JSATuple<String, String>("locale", locale));
		}

		// add success url and cancel url
		args.add(new JSATuple<String, String>("successUrl", successUrl));
		args.add(new JSATuple<String, String>("cancelUrl", cancelUrl));



		// sort list by first tuple value
		Collections.sort(args, SDIServerUtil.FIRST_KEY_COMPARATOR);

		// create request
		String requestKey = baseUrl + "?" + SDIServerUtil.buildQueryString(args);
		// The request URL is the base URL, "?" and the key-sorted query string. Because of the
		// sort, the same set of args always produces the same string, whatever order they were
		// added in. Only the consumer key is sent, with no nonce, timestamp or signature.
		VolleyUtil.CacheEntryRequestParams requestParams = SDIServerUtil.createRequestParams(
				context, requestQueue, Request.Method.GET, requestKey);
		requestParams.a(false);

		// perform request - get returned response (if no response is returned then this is an error)
		VolleyUtil.CacheEntryResponse response = VolleyUtil.a(requestParams);
		// A missing response or a null body throws IllegalStateException. Unlike the parse
		// failures below, it is not caught and leaves this method, as does any exception from the
		// request itself.
		if (response == null || response.c() == null ) {
			throw new IllegalStateException("response invalid");
		}

		// parse xml
		try {
			// Success needs an "ok" status and both checkout elements; getCheckoutUrl returns null
			// when either is absent, which is treated as invalid. Any failure is only logged, and
			// control falls through to the error parse.
			XmlResponse xmlResponse = serializer.read(XmlResponse.class, (String) response.c());
			if (xmlResponse == null || xmlResponse.getStatus() == null || !xmlResponse.getStatus().equals("ok") || xmlResponse.getCheckoutUrl() == null) {
				throw new IllegalStateException("invalid response");
			}
			return new Result(101, xmlResponse.getCheckoutUrl());
		} catch (Exception e) {
			JSALogUtil.logError("error parsing xml response", e);
		}


		// attempt to extract error and return it
		try {
			// Parses the same body again as an error element. In this job, server code 3005 maps
			// to ERROR_INA_CODE; for example, <error code="7001"/> gives
			// ERROR_INVALID_CALLBACK_URL (202). Unknown codes and unparseable bodies give 102.
			XmlErrorResponse apiError = serializer.read(XmlErrorResponse.class, (String) response.c());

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

			if (apiError.getErrorCode() == 3005) {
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
	 * Holds the code and an optional URL. Only the ok path sets the URL; it is null for every
	 * other code.
	 */
	public static class Result {
		private final int code;
		private final String url;


		public Result(int code) {
			this(code, null);
		}

		public Result(int code, String url) {
			this.code = code;
			this.url = url;
		}

		public int getCode() {
			return code;
		}

		public String getUrl() {
			return url;
		}

		public boolean isSuccess() {
			return ResultCode.isSuccessCode(this.code);
		}
	}

	/**
	 * ERROR_ values 201 to 204 are this class's own codes; server error codes are mapped onto them
	 * in getPaypalCheckoutUrl.
	 */
	public static class ResultCode extends SDIServerUtil.GenericNetworkResultCode {
		public static final int ERROR_BASKET_NONE = 201;
		public static final int ERROR_INVALID_CALLBACK_URL = 202;
		public static final int ERROR_INA_CODE = 203;
		public static final int ERROR_REDEEMED = 204;


		public static boolean isSuccessCode(int code) {
			// only the success code: the network errors and the ERROR_ codes are failures
			return isCode101(code);
		}
	}

	/**
	 * Both checkout elements are optional, so a reply without them still parses. getCheckoutUrl
	 * then returns null, and the caller rejects the reply.
	 */
	@Root(name = "response", strict = false)
	static class XmlResponse {
		@Element(name = "status") private String mStatus;

		@Element(name = "checkoutaccessno", required = false) private String mCheckoutAccessNo;
		@Element(name = "checkoutbaseurl", required = false) private String mCheckoutBaseUrl;

		public String getStatus() {
			return this.mStatus;
		}

		/**
		 * Joins the base URL with the trimmed access number inside angle brackets. For example,
		 * base "B" and access number " 42 " give "B<42>". Returns null if either part is missing.
		 */
		public String getCheckoutUrl() {
			if (this.mCheckoutBaseUrl == null || this.mCheckoutAccessNo == null) {
				return null;
			}
			return this.mCheckoutBaseUrl + "<" + this.mCheckoutAccessNo.trim() + ">";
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
