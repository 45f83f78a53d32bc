/*
 * Adds a credit card to the logged-in user's account with an OAuth 1.0 signed form POST, and turns
 * the XML reply into a Result. runJob reads the serialized AddCreditCardParams from the bundle,
 * loads the consumer and access credentials and the country code, and then calls addCreditCard.
 * addCreditCard signs the card fields together with the OAuth parameters using HMAC-SHA1. It sends
 * the card fields as the form body and the OAuth values in the Authorization header. The reply is
 * parsed as XmlResponse, and when that fails or its status is not "ok", it is parsed again as
 * XmlErrorResponse. A successful call yields code 101 with the new card, a recognised card error
 * yields 201 or 202, and every other failure, including a job exception, yields 102.
 */
package uk.co.braratra.android.library.eo.server.job;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import java.io.InputStream;
import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import nz.co.jsalibrary.android.background.JSABackgroundJob;
import nz.co.jsalibrary.android.runnable.JSAShowDebugToastRunnable;
import nz.co.jsalibrary.android.tuple.JSATuple;
import nz.co.jsalibrary.android.util.JSALogUtil;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Serializer;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.SDIConstants;
import uk.co.braratra.android.library.SDIHelper;
import uk.co.braratra.android.library.eo.SDICreditCard;
import uk.co.braratra.android.library.oauth.SDIMD1HashCalculator;
import uk.co.braratra.android.library.oauth.SDIOauthHelper;
import uk.co.braratra.android.library.util.SDIServerUtil;

/**
 *
 * add credit card
 *
 */
public class SDIAddCreditCardJob extends JSABackgroundJob.SimpleBackgroundJob<SDIAddCreditCardJob.Result> {
	
	/**
	 * Immutable outcome of one add-card call; the card is set only on the success path, so callers
	 * should check isSuccess before reading it.
	 */
	public static final class Result {
			
		/**
		 *
		 * result code
		 *
		 */
		private final int mCode;
		private final SDICreditCard mCreditCard;
		
		/**
		 * Failure results carry no card.
		 */
		private Result(final int pCode) {
			this(pCode, null);
		}
		
		private Result(final int pCode, final SDICreditCard pCreditCard) {
			mCode = pCode;
			mCreditCard = pCreditCard;
		}
		
		public int getCode() {
			return mCode;
		}

		public SDICreditCard getCreditCard() {
			return mCreditCard;
		}
		
		public boolean isSuccess() {
			return ResultCode.isSuccessCode(mCode);
		}
		
	}
	
	/**
	 * Reuses the shared network result codes and adds this job's own card error codes.
	 */
	public static class ResultCode extends SDIServerUtil.GenericNetworkResultCode {
		
		// 201: invalid card number, 202: invalid card expiry date (both failures, as are the
		// network errors): only the success code succeeds
		public static final boolean isSuccessCode(final int pCode) {
			return SDIServerUtil.GenericResultCode.isCode101(pCode);
		}
		
	}
	
	/**
	 * The display name of each type is the exact text sent to the server as the cardType field.
	 */
	public enum CreditCardType {
		
		/**
		 *
		 * credit card
		 *
		 */
		AMERICAN_EXPRESS("American Express"),
		MAESTRO("Maestro"),
		MASTERCARD("Mastercard"),
		VISA("Visa"),
		;
		
		private final String mName;
		
		private CreditCardType(final String pName) {
			mName = pName;
		}
		
		/**
		 * Matches the name exactly and case-sensitively, so "visa" fails. An unknown name throws
		 * instead of returning null.
		 */
		public static CreditCardType fromName(final String pName) {
			for (final CreditCardType type : CreditCardType.values()) {
				if (type.mName.equals(pName)) return type;
			}
			throw new IllegalArgumentException("unknown credit card: " + pName);
		}
		
	}
	
	/**
	 * Carries the user's card details through the job bundle, which is why it is Serializable. The
	 * fields are read directly by addCreditCard.
	 */
	public static final class AddCreditCardParams
			implements Serializable {

		/**
		 * serialver
		 */
		private static final long serialVersionUID = 1346784075757752053L;
		
		/**
		 *
		 * credit card details
		 *
		 */
		private final CreditCardType	mCardType;
		private final String			mCardholderName;
		private final String			mCardNumber;
		private final int				mExpiryMonth;
		private final int				mExpiryYear;
		private final String			mCardVerificationCode;
		private final String			mCardholderPostCode;
		
		public AddCreditCardParams(
				final CreditCardType pCardType
				, final String pCardholderName
				, final String pCardNumber
				, final int pExpiryMonth
				, final int pExpiryYear
				, final String pCardVerificationCode
				, final String pCardholderPostCode
		) {
			mCardType = pCardType;
			mCardholderName = pCardholderName;
			mCardNumber = pCardNumber;
			mExpiryMonth = pExpiryMonth;
			mExpiryYear = pExpiryYear;
			mCardVerificationCode = pCardVerificationCode;
			mCardholderPostCode = pCardholderPostCode;
		}
		
	}
	
	/**
	 *
	 * add a credit card for the currently logged in user
	 *
	 * @return result holding the new credit card on success
	 *
	 */
	public static Result addCreditCard(
			final Context pContext
			, final AddCreditCardParams pAddCreditCardParams
			, final HttpClient pHttpClient
			, final Serializer pSerializer
			, final JSATuple<String, String> pOAuthTuple
			, final JSATuple<String, String> pAccessTokenSecretTuple
			, final String pCountry
	) throws Exception {
		
		
		// The same URL is used for the POST target and for the signature base string. They must
		// agree or the signature covers a different address.
		final String pUrlString = SDIConstants.URL_ADD_CARD;
		
		
		final String accessToken;
		// A missing tuple, or a missing token inside it, falls back to an empty token, so the
		// request still goes out with a blank oauth_token.
		if (pAccessTokenSecretTuple == null) {
			accessToken = "";
		} else if (pAccessTokenSecretTuple.getFirst() != null) {
			accessToken = (String) pAccessTokenSecretTuple.getFirst();
		} else {
			accessToken = "";
		}
		
		final String accessTokenSecret;
		if (pAccessTokenSecretTuple == null) {
			accessTokenSecret = "";
		} else if (pAccessTokenSecretTuple.getSecond() != null) {
			accessTokenSecret = (String) pAccessTokenSecretTuple.getSecond();
		} else {
			accessTokenSecret = "";
		}
		
		final HttpPost request = SDIServerUtil.createPostRequest(pUrlString, true, true);

		// Uses a fresh client for the timestamp call rather than pHttpClient, so the caller's
		// client is used only for the POST.
		final String timestamp = SDIOauthHelper.generateTimestamp(SDIServerUtil.createHttpClient(), pOAuthTuple);
		final String nonce = SDIOauthHelper.generateNonce();
		
		final StringBuffer uri = new StringBuffer(SDIConstants.URL_ADD_CARD).append("?");
		
		// Year followed by a zero-padded month. For example, year 30 and month 7 give "3007",
		// while month 11 gives "3011".
		final String expiryDate = pAddCreditCardParams.mExpiryYear + ""
				+ String.format("%02d", pAddCreditCardParams.mExpiryMonth);
		
		// The parameters to sign, already in ascending name order. They must hold the same card
		// values as the form body built below, since the signature covers those fields.
		final List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("cardCountry", pCountry));
		parameters.add(new BasicNameValuePair("cardExpiryDate", expiryDate));
		parameters.add(new BasicNameValuePair("cardHolderName", pAddCreditCardParams.mCardholderName));
		parameters.add(new BasicNameValuePair("cardNumber", pAddCreditCardParams.mCardNumber));
		parameters.add(new BasicNameValuePair("cardPostCode", pAddCreditCardParams.mCardholderPostCode));
		parameters.add(new BasicNameValuePair("cardType", pAddCreditCardParams.mCardType.mName));
		parameters.add(new BasicNameValuePair("cardVerificationCode", pAddCreditCardParams.mCardVerificationCode));
		parameters.add(new BasicNameValuePair("country", pCountry));
		parameters.add(new BasicNameValuePair("oauth_consumer_key", pOAuthTuple!= null ? pOAuthTuple.getFirst() : ""));
		parameters.add(new BasicNameValuePair("oauth_nonce", nonce));
		parameters.add(new BasicNameValuePair("oauth_signature_method", "HMAC-SHA1"));
		parameters.add(new BasicNameValuePair("oauth_timestamp", timestamp));
		parameters.add(new BasicNameValuePair("oauth_token", accessToken));
		parameters.add(new BasicNameValuePair("oauth_version", "1.0"));
		
		final StringBuffer buffer = new StringBuffer();
		// Builds the form-encoded parameter string, with "&" before every pair except the first.
		// This string goes into the signature base string, not into the request.
		for (final NameValuePair pair : parameters) {
			if (parameters.indexOf(pair) != 0) {
				buffer.append("&");
			}
			buffer.append(URLEncoder.encode(pair.getName(), "UTF-8"));
			buffer.append("=");
			buffer.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
		}
		
		// The HMAC key is the encoded consumer secret and the encoded access token secret, joined
		// by "&".
		final String hashKey = Uri.encode(pOAuthTuple != null ? pOAuthTuple.getSecond() : "")
				+ "&"
				+ Uri.encode(accessTokenSecret)
		;
		final String baseString = SDIOauthHelper.buildSignatureBaseString(pUrlString, buffer.toString());
		
		final String signature = SDIMD1HashCalculator.computeHmacSha1(baseString, hashKey);
		
		// The Authorization header holds only the oauth_* values plus the signature. The card
		// fields travel in the body.
		final StringBuffer header = new StringBuffer();
		header.append("oauth_version=\"1.0\"");
		header.append(",");
		header.append("oauth_nonce=\"" + URLEncoder.encode(nonce, "UTF-8") + "\"");
		header.append(",");
		header.append("oauth_timestamp=\"" + URLEncoder.encode(timestamp, "UTF-8") + "\"");
		header.append(",");
		header.append("oauth_signature_method=\"" + URLEncoder.encode("HMAC-SHA1", "UTF-8") + "\"");
		header.append(",");
		header.append("oauth_consumer_key=\""
				+ URLEncoder.encode(pOAuthTuple != null ?
				pOAuthTuple.getFirst() :
				"", "UTF-8") + "\"");
		header.append(",");
		header.append("oauth_signature=\"" + URLEncoder.encode(signature, "UTF-8") + "\"");
		header.append(",");
		header.append("oauth_token=\"" + URLEncoder.encode(accessToken, "UTF-8") + "\"");
		
		request.addHeader("Content-Type", "application/x-www-form-urlencoded");
		request.addHeader("Authorization", "OAuth " + header.toString());
		// The form body repeats the card and country pairs from the signed list, in the same
		// order, without the OAuth values.
		final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("cardCountry", pCountry));
		nameValuePairs.add(new BasicNameValuePair("cardExpiryDate", expiryDate));
		nameValuePairs.add(new BasicNameValuePair("cardHolderName", pAddCreditCardParams.mCardholderName));
		nameValuePairs.add(new BasicNameValuePair("cardNumber", pAddCreditCardParams.mCardNumber));
		nameValuePairs.add(new BasicNameValuePair("cardPostCode", pAddCreditCardParams.mCardholderPostCode));
		nameValuePairs.add(new BasicNameValuePair("cardType", pAddCreditCardParams.mCardType.mName));
		nameValuePairs.add(new BasicNameValuePair("cardVerificationCode", pAddCreditCardParams.mCardVerificationCode));
		nameValuePairs.add(new BasicNameValuePair("country", pCountry));
		request.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));

		final HttpResponse response = pHttpClient.execute(request);
		InputStream is = response.getEntity().getContent();
		
		final Header contentEncoding = response.getFirstHeader("Content-Encoding");
		// The reply is unzipped only when the server declares gzip; otherwise the raw stream is
		// read.
		if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
			is = new GZIPInputStream(is);
		}
		
		final String xmlString = SDIHelper.readStreamAsString(is);
		XmlResponse xmlResponse;

		try {
			xmlResponse = pSerializer.read(XmlResponse.class, xmlString);
			// The status check ignores case, so "OK" and "ok" both pass. A missing status counts
			// as a failure.
			final boolean ok = xmlResponse.status != null && xmlResponse.status.toLowerCase(Locale.US).equals("ok");
			if (!ok) {
				return parseErrorResponse(pSerializer, xmlString);
			}
		} catch (final Exception pE) {
			JSALogUtil.logError("error parsing xml response", pE);
			return parseErrorResponse(pSerializer, xmlString);
		}
		
		final SDICreditCard creditCard = new SDICreditCard();
		// A missing id becomes -1. A non-numeric id throws NumberFormatException out of this
		// method, since this line is outside the try.
		creditCard.setSdiId(xmlResponse.id != null ? Long.valueOf(xmlResponse.id) : -1L);
		creditCard.setType(xmlResponse.type);
		creditCard.setLast4digits(xmlResponse.last4digits);
		creditCard.setCardHolderName(xmlResponse.cardHolderName);
		creditCard.setExpiryDate(xmlResponse.expiryDate);
		// Only a value of "true", in any case, gives 1. A missing or other value gives 0.
		creditCard.setIsDefault(Boolean.parseBoolean(xmlResponse.isDefault) ? 1 : 0);
		
		return new Result(101, creditCard);
	}
	
	/**
	 * Maps a server error body to a result code. Only error code "1002" is inspected further.
	 * Within it, "expiry" is checked before "cardnumber", so a message naming both gives 202. Any
	 * other code, an unmatched message, or a parse failure gives 102.
	 */
	private static Result parseErrorResponse(
			final Serializer pSerializer
			, final String pXmlString
	) {
		// A null code or message throws a NullPointerException inside this try, which the catch
		// turns into 102.
		try {
			final XmlErrorResponse response = pSerializer.read(XmlErrorResponse.class, pXmlString);

			if (!response.code.equals("1002")) {
				return new Result(102);
			} else if (response.message.toLowerCase(Locale.US).contains("expiry")) {
				return new Result(202);
			} else if (response.message.toLowerCase(Locale.US).contains("cardnumber")) {
				return new Result(201);
			} else {
				return new Result(102);
			}

		} catch (final Exception pE) {
			JSALogUtil.logError("error parsing xml error response", pE);
			return new Result(102);
		}
	}
	
	/**
	 * Reads the params under "extra_add_credit_card_params", so the caller must put an
	 * AddCreditCardParams under that exact key.
	 */
	@Override
	public Result runJob(final Context pContext, final Bundle pBundle, final Handler pHandler)
			throws Exception {
		
		
		/*
		 * get credit card params
		 */
		final AddCreditCardParams addCreditCardParams = (AddCreditCardParams) pBundle.getSerializable("extra_add_credit_card_params");

		/*
		 * get consumer/access token secret
		 */
		final JSATuple<String, String> consumerTokenSecretTuple = SDIApplication.getOAuthConsumerCredentials();
		final JSATuple<String, String> accessTokenSecretTuple = SDIApplication.getUserAccessToken();
		
		final String country = SDIApplication.getPreferencesModel().getCountryCode();

		return addCreditCard(pContext, addCreditCardParams, SDIServerUtil.createHttpClient(), SDIApplication.getSerializer(),
				consumerTokenSecretTuple, accessTokenSecretTuple, country);
	}
	
	/**
	 * Any exception from runJob ends as 102. The toast goes through the debug toast helper, while
	 * the log entry is written only in debug mode.
	 */
	@Override
	public Result onJobError(final Context pContext, final Bundle pBundle, final Exception pE, final Handler pHandler) {
		final boolean debugMode = SDIApplication.isDebugMode();
		JSAShowDebugToastRunnable.showToast(pContext, "error in " + getClass().getSimpleName(), Toast.LENGTH_LONG);
		if (debugMode) JSALogUtil.logError("error in " + getClass().getSimpleName(), pE);
		return new Result(102);
	}

	
	
	
	/**
	 * The answer to an added card: {@code <response status="ok"><card id=".." default="true|false">}
	 * with the card's type, cardHolderName, last4digits and expiryDate elements.
	 */
	@Root(name = "response", strict = false)
	static final class XmlResponse {

		/**
		 * Every binding is optional, and strict is false, so missing or extra nodes do not fail
		 * the read. Absent values simply stay null.
		 */
		@Attribute(name = "status", required = false)
		String status;

		@Path("card")
		@Attribute(name = "id", required = false)
		String id;

		@Path("card")
		@Attribute(name = "default", required = false)
		String isDefault;

		@Path("card")
		@Element(name = "type", required = false)
		String type;

		@Path("card")
		@Element(name = "cardHolderName", required = false)
		String cardHolderName;

		@Path("card")
		@Element(name = "last4digits", required = false)
		String last4digits;

		@Path("card")
		@Element(name = "expiryDate", required = false)
		String expiryDate;
	}

	/**
	 * A refused card: {@code <response status="error"><error code=".."><errorMessage>..</errorMessage></error>}.
	 */
	@Root(name = "response", strict = false)
	static final class XmlErrorResponse {

		/**
		 * Code is required, so a body without an error code attribute fails the read and becomes
		 * 102.
		 */
		@Path("error")
		@Attribute(name = "code")
		String code;

		@Path("error")
		@Element(name = "errorMessage", required = false)
		String message;
	}

}
