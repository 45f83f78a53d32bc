/*
 * Turns the shop screens' actions into signed requests to the shop server and stores what comes
 * back. setupBasket creates a basket on the server, adds each item with its own request, then
 * copies the prices from the last response onto the local basket. purchaseBasket buys that basket
 * and relies on the basket id setupBasket stored. syncCreditCards replaces the stored cards inside
 * one database transaction. Every request goes through execute, which puts the caller's parameters
 * and the OAuth parameters in the query string; request then reads the UTF-8 XML body into one of
 * the nested response classes.
 */
package uk.co.braratra.android.library.shop;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;
import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import nz.co.jsalibrary.android.tuple.JSATuple;
import nz.co.jsalibrary.android.util.JSALogUtil;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.SDIBasketHelper;
import uk.co.braratra.android.library.SDIConstants;
import uk.co.braratra.android.library.eo.SDIBasket;
import uk.co.braratra.android.library.eo.SDICreditCard;
import uk.co.braratra.android.library.oauth.SDIOauthHelper;
import uk.co.braratra.android.library.ui.SDILoginActivity;
import uk.co.braratra.android.library.ui.SDIShopPurchaseConfirmationActivity;
import uk.co.braratra.android.library.util.SDIServerUtil;
import uk.co.braratra.android.library.util.SDIShopUtil;

/**
 * The shop's purchases as the screens make them: the basket set up on the server, its purchase,
 * the user's saved cards. Every request is signed with the consumer and the user's access token.
 */
public final class SDIUiShopHelper {

//	Constants

    private static final String STATUS_OK = "ok";

    /**
     * The preferences' keys of the partner code and when it was stored.
     */
    private static final String SETTINGS_PARTNER_CODE = "SETTINGS_PARTNER_CODE";
    private static final String SETTINGS_PARTNER_TIME = "SETTINGS_PARTNER_TIME";


    private SDIUiShopHelper() {
    }


//	Screens

    /**
     * Shows the basket: the purchase confirmation screen.
     */
    public static void showBasket(@NonNull final Fragment fragment) {
        SDIShopPurchaseConfirmationActivity.start(fragment.getActivity());
    }

    /**
     * Once an item is in the basket: shows it to a signed-in user, or asks the user to sign in.
     */
    public static void handleItemAddedToBasket(@NonNull final Fragment fragment) {
        if (SDIShopHelper.isUserLoggedIn(SDIApplication.getApplicationModel())) {
            showBasket(fragment);
        } else {
            SDILoginActivity.start(fragment.getActivity());
        }
    }


//	Partner

    /**
     * Stores the partner code with the time it was stored.
     */
    public static void savePartnerCode(@NonNull final SharedPreferences preferences, @Nullable final String partnerCode) {
        // The runnable runs at once on the calling thread, so the save is synchronous just like
        // inline code. A null partner code makes putString remove the code's key, but the time is
        // still written.
        new Runnable() {

            /**
             * Saves the partner code with the time it was stored. apply() updates memory now and writes to
             * disk in the background.
             */
            public void run()
            {
                SharedPreferences.Editor localEditor = preferences.edit();
                localEditor.putString(SETTINGS_PARTNER_CODE, partnerCode);
                localEditor.putLong(SETTINGS_PARTNER_TIME, System.currentTimeMillis());
                localEditor.apply();
            }
        }.run();
    }


//	Basket

    /**
     * Sets the basket up on the server: a new server basket, with the basket's items added, whose
     * prices the basket then takes. A failure is stored on the basket as its error.
     *
     * @param consumer The consumer's key and secret.
     * @param token    The user's access token and its secret.
     */
    public static void setupBasket(@NonNull final Context context, @NonNull final SDIApplicationModel model, @Nullable final JSATuple<String, String> consumer,
                                   @Nullable final JSATuple<String, String> token, @NonNull final SDIBasket basket) {
        // IOException is caught before Exception, so network failures map to
        // NETWORK_CONNECTIVITY_ERROR. Any other failure, such as an XML parse error or a null
        // dereference, maps to BASKET_UNKNOWN.
        try {
            final String shopId = model.getPreferencesModel().getShopId();
            final String countryCode = model.getPreferencesModel().getCountryCode();
            // The shop id is set before any request, so the basket keeps it even if creation
            // fails; purchaseBasket later sends it back.
            basket.setShopId(shopId);

            // a new basket on the server
            final List<JSATuple<String, String>> createParameters = new ArrayList<JSATuple<String, String>>();
            createParameters.add(new JSATuple<String, String>("shopId", shopId));
            if (countryCode != null) {
                createParameters.add(new JSATuple<String, String>("country", countryCode));
            }
            // Creation is a GET, while each item is added with a POST.
            BasketXmlResponse response = request(BasketXmlResponse.class, false, SDIConstants.BASKET_CREATE_URL, createParameters, consumer, token);
            // A failed response with no error element gives code -1 through getErrorCode, which is
            // what fromServerErrorId then receives.
            if (!response.isOk()) {
                basket.setError(SDIBasket.BasketError.fromServerErrorId(response.getErrorCode()));
                return;
            }
            // If an ok response carries no basket element, this dereference throws and the generic
            // catch records BASKET_UNKNOWN.
            final String basketId = response.basket.id;
            basket.setBasketId(basketId);

            // the items, one by one
            for (final SDIBasket.SDIBasketItem item : basket.getBasketItems()) {
                final List<JSATuple<String, String>> itemParameters = new ArrayList<JSATuple<String, String>>();
                itemParameters.add(new JSATuple<String, String>("basketId", basketId));
                itemParameters.add(new JSATuple<String, String>("releaseId", Long.toString(item.getReleaseSdiId())));
                // The track id is sent only when it is present and not -1; otherwise the request
                // names only the release.
                if (item.getTrackSdiId() != null && item.getTrackSdiId() != -1L) {
                    itemParameters.add(new JSATuple<String, String>("trackId", Long.toString(item.getTrackSdiId())));
                }
                if (item.getPackageId() != null) {
                    itemParameters.add(new JSATuple<String, String>("packageId", Long.toString(item.getPackageId())));
                }
                // Reassigning response means that after the loop it holds the last item's reply.
                // For an empty basket it is still the creation reply.
                response = request(BasketXmlResponse.class, true, SDIConstants.BASKET_ADD_ITEM_URL, itemParameters, consumer, token);
                if (!response.isOk()) {
                    // Whatever code the server gives for a failed add, the recorded error is
                    // always BASKET_ITEM_UNKNOWN.
                    basket.setError(SDIBasket.BasketError.BASKET_ITEM_UNKNOWN);
                    return;
                }
            }

            // the prices the server gives
            if (response.basket != null && response.basket.items != null) {
                for (final SDIBasketHelper.ShopBasketItem shopItem : response.basket.items) {
                    basket.updateFromServer(shopItem);
                }
                if (response.basket.currencyCode != null) {
                    basket.setCurrencyCode(response.basket.currencyCode);
                }
            }
            // Reaching this point means every request succeeded, so any error left by an earlier
            // attempt is cleared.
            basket.setError(null);

        } catch (final IOException e) {
            JSALogUtil.logError("error setting up basket", e);
            basket.setError(SDIBasket.BasketError.NETWORK_CONNECTIVITY_ERROR);
        } catch (final Exception e) {
            JSALogUtil.logError("error setting up basket", e);
            basket.setError(SDIBasket.BasketError.BASKET_UNKNOWN);
        }
    }

    /**
     * Buys the basket, with its card (or the avenue given).
     *
     * @return Null when it was bought, else what went wrong.
     */
    @Nullable
    public static SDIBasket.BasketError purchaseBasket(@NonNull final SDIBasket basket, @NonNull final SDIShopUtil.PaymentAvenue paymentAvenue) throws Exception {
        // If setupBasket never stored an id, basketId is null here; execute then sends it as an
        // empty value, "basketId=".
        final List<JSATuple<String, String>> parameters = new ArrayList<JSATuple<String, String>>();
        parameters.add(new JSATuple<String, String>("basketId", basket.getBasketId()));
        parameters.add(new JSATuple<String, String>("paymentAvenue", paymentAvenue.name()));
        // The card id is added only when the basket has a chosen card.
        if (basket.getCreditCard() != null) {
            parameters.add(new JSATuple<String, String>("cardId", Long.toString(basket.getCreditCard().getSdiId())));
        }
        if (basket.getShopId() != null) {
            parameters.add(new JSATuple<String, String>("shopId", basket.getShopId()));
        }

        // Unlike setupBasket, this lets network and parse exceptions propagate to the caller.
        final PurchaseBasketXmlResponse xmlResponse = requestPurchase(parameters);
        // On success the basket's stored error is left untouched.
        if (xmlResponse.response.isOk()) {
            return null;
        }
        final SDIBasket.BasketError error = SDIBasket.BasketError.fromServerErrorId(xmlResponse.response.getErrorCode());
        basket.setError(error);
        // The raw XML is kept in PurchaseBasketXmlResponse only so that it can be logged here.
        JSALogUtil.logMessage("basket not purchased: " + xmlResponse.xml, SDIUiShopHelper.class);
        return error;
    }

    /**
     * This always POSTs and signs with the application-wide consumer credentials and access token,
     * not with ones passed in by the caller.
     */
    private static PurchaseBasketXmlResponse requestPurchase(final List<JSATuple<String, String>> parameters) throws Exception {
        final HttpResponse httpResponse = execute(true, SDIConstants.PURCHASE_BASKET_URL, parameters,
                SDIApplication.getOAuthConsumerCredentials(), SDIApplication.getUserAccessToken());
        // EntityUtils uses UTF-8 only when the response names no charset of its own.
        final String xml = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
        return new PurchaseBasketXmlResponse(SDIApplication.getSerializer().read(PurchaseBasketResponse.class, xml), xml);
    }


//	Cards

    /**
     * Reads the user's saved cards from the server into the database, replacing those stored.
     */
    public static void syncCreditCards(@NonNull final Context context, @NonNull final SDIApplicationModel model) {
        // Every failure is logged and swallowed. When the request fails, the parse fails or the
        // status is not ok, the stored cards stay as they were.
        try {
            final CardsXmlResponse response = request(CardsXmlResponse.class, false, SDIConstants.CREDIT_CARDS_URL,
                    new ArrayList<JSATuple<String, String>>(), model.getOAuthConsumerCredentials(), model.getUserAccessToken());
            if (!response.isOk()) {
                JSALogUtil.logMessage("credit cards not read, error " + response.getErrorCode(), SDIUiShopHelper.class);
                return;
            }
            // The delete and the inserts commit together. If any insert throws, endTransaction
            // runs without setTransactionSuccessful, so everything rolls back and the old cards
            // remain.
            final SQLiteDatabase database = SDIApplication.getDatabaseHelper().getWritableDatabase();
            database.beginTransaction();
            try {
                SDICreditCard.deleteAll(database);
                // An ok response with no cards list still commits the delete and leaves the table
                // empty.
                if (response.cards != null) {
                    for (final CardXml cardXml : response.cards) {
                        final SDICreditCard card = new SDICreditCard();
                        card.setSdiId(cardXml.id);
                        card.setType(cardXml.type);
                        card.setCardHolderName(cardXml.cardHolderName);
                        card.setLast4digits(cardXml.last4digits);
                        card.setExpiryDate(cardXml.expiryDate);
                        // A missing default attribute parses as false and is stored as 0.
                        card.setIsDefault(cardXml.isDefault ? 1 : 0);
                        card.insert(database);
                    }
                }
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } catch (final Exception e) {
            JSALogUtil.logError("error syncing credit cards", e);
        }
    }


//	Requests

    private static <T> T request(final Class<T> type, final boolean post, final String url, final List<JSATuple<String, String>> parameters,
                                 final JSATuple<String, String> consumer, final JSATuple<String, String> token) throws Exception {
        // Both HTTP failures and parse errors propagate to the caller, which maps them to its own
        // error handling.
        final HttpResponse httpResponse = execute(post, url, parameters, consumer, token);
        final String xml = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
        return SDIApplication.getSerializer().read(type, xml);
    }

    /**
     * Signs the request (OAuth 1.0, the parameters in the query) and executes it.
     */
    private static HttpResponse execute(final boolean post, final String url, final List<JSATuple<String, String>> parameters,
                                        final JSATuple<String, String> consumer, final JSATuple<String, String> token) throws Exception {
        final HttpClient httpClient = SDIServerUtil.createHttpClient();
        // Signing works on a copy, so the caller's parameter list is never changed.
        final List<JSATuple<String, String>> signed = new ArrayList<JSATuple<String, String>>(parameters);
        // With no consumer, the key is sent empty and a null secret goes into the signature.
        signed.add(new JSATuple<String, String>("oauth_consumer_key", consumer != null ? consumer.getFirst() : ""));
        signed.add(new JSATuple<String, String>("oauth_nonce", SDIOauthHelper.generateNonce()));
        signed.add(new JSATuple<String, String>("oauth_signature_method", "HMAC-SHA1"));
        signed.add(new JSATuple<String, String>("oauth_timestamp", SDIOauthHelper.generateTimestamp(httpClient, consumer)));
        // oauth_token is sent only when there is a token whose first value is non-null.
        if (token != null && token.getFirst() != null) {
            signed.add(new JSATuple<String, String>("oauth_token", token.getFirst()));
        }
        signed.add(new JSATuple<String, String>("oauth_version", "1.0"));
        // The signature covers every parameter gathered so far. oauth_signature is added only
        // afterwards, so it is never part of what is signed.
        final String signature = SDIOauthHelper.generateSignature(url, signed,
                consumer != null ? consumer.getSecond() : null, token != null ? token.getSecond() : null);
        signed.add(new JSATuple<String, String>("oauth_signature", signature));

        // The first pair gets '?' and the rest get '&', for example
        // url?shopId=7&country=GB&oauth_consumer_key=.... This assumes the url has no query of its
        // own.
        final StringBuilder requestUrl = new StringBuilder(url);
        for (int i = 0; i < signed.size(); i++) {
            requestUrl.append(i == 0 ? '?' : '&');
            requestUrl.append(java.net.URLEncoder.encode(signed.get(i).getFirst(), "UTF-8"));
            requestUrl.append('=');
            requestUrl.append(java.net.URLEncoder.encode(signed.get(i).getSecond() != null ? signed.get(i).getSecond() : "", "UTF-8"));
        }
        // A POST carries its parameters in the query too; it has no body.
        final HttpUriRequest request = post ? new HttpPost(requestUrl.toString()) : new HttpGet(requestUrl.toString());
        return httpClient.execute(request);
    }


//	XML

    /**
     * The server's response: its status, and its error's code when it failed.
     */
    private abstract static class XmlResponse {

        /**
         * A response without a status attribute counts as failed, because isOk compares a null
         * status.
         */
        @Attribute(name = "status", required = false)
        String status;

        @Element(name = "error", required = false)
        ErrorXml error;

        boolean isOk() {
            // The comparison ignores case, so "OK" also passes.
            return STATUS_OK.equalsIgnoreCase(status);
        }

        int getErrorCode() {
            // Gives -1 when there is no error element; an error element without a code attribute
            // also gives -1 through ErrorXml's default.
            return error != null ? error.code : -1;
        }
    }

    @Root(name = "error", strict = false)
    private static class ErrorXml {

        /**
         * Keeps -1 when the attribute is absent, so callers see the same code as for a missing
         * error element.
         */
        @Attribute(name = "code", required = false)
        int code = -1;
    }

    /**
     * A basket response: the server's basket with its items.
     */
    @Root(name = "response", strict = false)
    private static class BasketXmlResponse extends XmlResponse {

        @Element(name = "basket", required = false)
        BasketXml basket;
    }

    @Root(name = "basket", strict = false)
    private static class BasketXml {

        @Attribute(name = "id", required = false)
        String id;

        @Element(name = "currency", required = false)
        String currencyCode;

        /**
         * Each basketItem entry is read straight into the helper's ShopBasketItem, which is what
         * updateFromServer takes.
         */
        @ElementList(name = "basketItems", entry = "basketItem", required = false)
        List<SDIBasketHelper.ShopBasketItem> items;
    }

    /**
     * A purchase's response.
     */
    @Root(name = "response", strict = false)
    static class PurchaseBasketResponse extends XmlResponse {

        @Element(name = "purchase", required = false)
        PurchaseXml purchase;
    }

    @Root(name = "purchase", strict = false)
    private static class PurchaseXml {

        @Attribute(name = "id", required = false)
        String id;
    }

    /**
     * Holds a basket purchase response together with an XML string.
     */
    static class PurchaseBasketXmlResponse
    {
      /**
       * The parsed response and the raw body travel together; purchaseBasket reads the first and
       * logs the second on failure.
       */
      private PurchaseBasketResponse response;
      private String xml;

      PurchaseBasketXmlResponse(final PurchaseBasketResponse response, final String xml)
      {
        this.response = response;
        this.xml = xml;
      }
    }

    /**
     * The user's saved cards.
     */
    @Root(name = "response", strict = false)
    private static class CardsXmlResponse extends XmlResponse {

        @ElementList(name = "cards", entry = "card", required = false)
        List<CardXml> cards;
    }

    @Root(name = "card", strict = false)
    private static class CardXml {

        /**
         * A missing id attribute leaves 0, which is then stored as the card's id.
         */
        @Attribute(name = "id", required = false)
        long id;

        /**
         * Missing means false, so the card is stored as not default.
         */
        @Attribute(name = "default", required = false)
        boolean isDefault;

        @Element(name = "type", required = false)
        String type;

        @Element(name = "cardHolderName", required = false)
        String cardHolderName;

        @Element(name = "last4digits", required = false)
        String last4digits;

        @Element(name = "expiryDate", required = false)
        String expiryDate;
    }
}
