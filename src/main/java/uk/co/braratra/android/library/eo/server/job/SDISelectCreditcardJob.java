/*
 * Asks the server to select one saved credit card for the user, as a background job whose result
 * is true only when the reply text reports status ok. runJob takes the card out of the Bundle
 * built by createArguments and reads the consumer credentials, the user token and the country code
 * from the application model. It then hands them to selectCreditCard, which signs the form fields
 * together with the OAuth fields. That method posts the form fields as a URL-encoded body with an
 * OAuth Authorization header and reads the reply, which may be gzipped. onJobError also yields
 * false.
 */
package uk.co.braratra.android.library.eo.server.job;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.GZIPInputStream;

import nz.co.jsalibrary.android.background.JSABackgroundJob;
import nz.co.jsalibrary.android.runnable.JSAShowDebugToastRunnable;
import nz.co.jsalibrary.android.tuple.JSATuple;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.SDIConstants;
import uk.co.braratra.android.library.SDIHelper;
import uk.co.braratra.android.library.eo.SDICreditCard;
import uk.co.braratra.android.library.oauth.SDIOauthHelper;
import uk.co.braratra.android.library.util.SDIServerUtil;

/**
 * Selects the given credit card on the server. The job returns true if the server
 * reported success, false otherwise.
 */
public final class SDISelectCreditcardJob extends JSABackgroundJob.SimpleBackgroundJob<Boolean> {

    /**
     * Bundle key under which the SDICreditCard is stored as a Serializable.
     */
    private static final String ARG_CREDIT_CARD = "extra_credit_card"; // {@link SDICreditCard}

    public SDISelectCreditcardJob() {
        super();
    }

    /**
     * Pack job arguments to support being rotated.
     *
     * @param creditCard credit card to select
     * @return non-null {@link Bundle}
     */
    public static Bundle createArguments(final SDICreditCard creditCard) {

        final Bundle out = new Bundle();
        
        out.putSerializable(ARG_CREDIT_CARD, creditCard);

        return out;
    }

    public static Boolean selectCreditCard(final Context context, final JSATuple<String, String> userOAuth, final JSATuple<String,String> userOAuthToken, final SDICreditCard creditCard, final String country) throws Exception {

        final String requestUrl = SDIConstants.SELECT_CREDIT_CARD_URL;

        // A missing token tuple or a null half of it becomes "", so the oauth_token field and the
        // token part of the signing key are still present.
        final String userOAuthKey = userOAuthToken == null ? "" : userOAuthToken.getFirst() != null ? userOAuthToken.getFirst() : "";
        final String userOAuthSecret = userOAuthToken == null ? "" : userOAuthToken.getSecond() != null ? userOAuthToken.getSecond() : "";
        // Unlike the token, only a missing tuple is replaced by ""; a null half is passed on as it
        // is.
        final String consumerOAuthKey = userOAuth == null ? "" : userOAuth.getFirst();
        final String consumerOAuthSecret = userOAuth == null ? "" : userOAuth.getSecond();

        final HttpClient tempClient = SDIServerUtil.createHttpClient();
        // The timestamp comes from SDIOauthHelper using a separate client from the one that later
        // sends the request.
        final String timestamp = SDIOauthHelper.generateTimestamp(tempClient, userOAuth);
        final String nonce = SDIOauthHelper.generateNonce();
        // creditCard must be non-null; its numeric id is sent as text, e.g. 42 becomes "42".
        final String cardId = Long.toString(creditCard.getSdiId());

        final List<JSATuple<String, String>> parameters = new ArrayList<JSATuple<String, String>>();

        parameters.add(new JSATuple<String, String>("cardId", cardId));
        parameters.add(new JSATuple<String, String>("country", country));
        parameters.add(new JSATuple<String, String>("oauth_consumer_key", consumerOAuthKey));


        // The list holds only cardId, country and oauth_consumer_key at this point, so the sorted
        // copy made on the next line is exactly the form body.
        Collections.sort(parameters, SDIServerUtil.FIRST_KEY_COMPARATOR);

        final List<NameValuePair> contentParameters = SDIServerUtil.toNameValuePairs(parameters);

        // The OAuth fields are added after the body copy is taken, so they go only into the
        // signature and the header, never into the body.
        parameters.add(new JSATuple<String, String>("oauth_nonce", nonce));
        parameters.add(new JSATuple<String, String>("oauth_signature_method", "HMAC-SHA1"));
        parameters.add(new JSATuple<String, String>("oauth_timestamp", timestamp));
        parameters.add(new JSATuple<String, String>("oauth_token", userOAuthKey));
        parameters.add(new JSATuple<String, String>("oauth_version", "1.0"));


        Collections.sort(parameters, SDIServerUtil.FIRST_KEY_COMPARATOR);


        // The signature covers the body fields and the OAuth fields together, keyed with both the
        // consumer secret and the token secret.
        final String signature = SDIOauthHelper.generateSignature(requestUrl, parameters, consumerOAuthSecret, userOAuthSecret);


        // The signature is added after signing and the list is re-sorted, so the Authorization
        // header also carries cardId and country in sorted order.
        parameters.add(new JSATuple<String, String>("oauth_signature", signature));

        Collections.sort(parameters, SDIServerUtil.FIRST_KEY_COMPARATOR);


        // -------------------------------- OPEN HTTP POST FOR SUBMITTING CREDIT CARD

        final HttpClient client = SDIServerUtil.createHttpClient();
        final HttpPost request = SDIServerUtil.createPostRequest(requestUrl, true, true);

        request.addHeader("Content-Type", "application/x-www-form-urlencoded");
        request.addHeader("Authorization", "OAuth " + SDIServerUtil.buildCommaQueryString(parameters));
        request.setEntity(new UrlEncodedFormEntity(contentParameters, "UTF-8"));

        final HttpResponse httpResponse = client.execute(request);

        InputStream contentStream = httpResponse.getEntity().getContent();

        final Header contentEncoding = httpResponse.getFirstHeader("Content-Encoding");

        // The stream is unwrapped only when the Content-Encoding header says gzip, in any letter
        // case; otherwise the raw stream is read.
        if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
            contentStream = new GZIPInputStream(contentStream);
        }



        final String result = SDIHelper.readStreamAsString(contentStream);

        // Success is judged only by the text status="ok" appearing in the body, and the HTTP
        // status code is not examined.
        if (!result.contains("status=\"ok\"")) {
            return false;
        }

        return true;
    }






    @Override
    public Boolean runJob(final Context applicationContext, final Bundle arguments, final Handler taskHandler) throws Exception {

        // When the Bundle was not made by createArguments the card is null, and selectCreditCard
        // throws at getSdiId.
        final SDICreditCard creditCard = (SDICreditCard)arguments.getSerializable(ARG_CREDIT_CARD);

        final JSATuple<String, String> consumerCreds = SDIApplication.getApplicationModel().getOAuthConsumerCredentials();
        final JSATuple<String, String> tokenCreds = SDIApplication.getApplicationModel().getUserAccessToken();
        final String countryCode = SDIApplication.getApplicationModel().getPreferencesModel().getCountryCode();

        return selectCreditCard(applicationContext, consumerCreds, tokenCreds, creditCard, countryCode);
    }

    @Override
    public Boolean onJobError(final Context applicationContext, final Bundle arguments, final Exception e, final Handler taskHandler) {

        // Returning false makes a thrown error look the same to the caller as a refusal from the
        // server.
        JSAShowDebugToastRunnable.showToast(applicationContext, "problem selecting credit card", Toast.LENGTH_LONG);

        return false;
    }
}
