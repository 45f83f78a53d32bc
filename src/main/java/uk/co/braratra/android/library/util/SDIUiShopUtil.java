/*
 * Provides the shop screens' helpers for per-country links and card types, artist navigation, and
 * basket checkout. getShopCountryIndex finds a shop id's position in the country_shop_id_values
 * array. The URL and card-type getters use that position to read the same slot of a parallel
 * override array, and use a default resource when the shop is not listed. checkoutBasket goes
 * through the basket items, queues each one for download, records the purchased ids on the shop
 * home model, logs analytics and then may show one toast about pre-orders.
 */
package uk.co.braratra.android.library.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.format.DateFormat;
import android.widget.Toast;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import nz.co.jsalibrary.android.util.JSAResourceUtil;

import org.joda.time.format.ISODateTimeFormat;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.eo.SDIBasket;
import uk.co.braratra.android.library.eo.SDIRelease;
import uk.co.braratra.android.library.eo.model.SDIPackage;
import uk.co.braratra.android.library.model.SDIShopHomeModel;
import uk.co.braratra.android.library.ui.SDIShopArtistDetailsActivity;

public class SDIUiShopUtil {

    /**
     * The index is used without a bounds check, so the override array needs at least as many
     * entries as country_shop_id_values, or this throws ArrayIndexOutOfBoundsException. For
     * example, a shop id at position 2 reads country_help_url_overides[2], and a shop id that is
     * not listed gets the default help URL.
     */
    public static String getHelpUrl(Context context, String shopId) {

        int index = getShopCountryIndex(context, shopId);

        String helpUrl;
        if (index == -1) {
            helpUrl = context.getString(R.string._help_url);
        } else {
            helpUrl = context.getResources().getStringArray(uk.co.braratra.android.library.R.array.country_help_url_overides)[index];
            // A null slot in the override array means the country has no override of its own, so
            // the default is used.
            if (helpUrl == null) {
                return context.getString(R.string._help_url);
            }
        }

        return helpUrl;
    }

    public static void startArtistDetails(Activity sourceActivity, long artistSdiId, String artistName, String artistImageUrl, boolean isFinishOnUp) {
        // The flag chooses the descendant navigation mode that is handed to the artist details
        // activity.
        String descendantNavigation = isFinishOnUp ? "up_home_finish" : "up_home_shop";
        SDIShopArtistDetailsActivity.launch(sourceActivity, artistSdiId, artistName, artistImageUrl, descendantNavigation);
    }

    /**
     * Builds one toast from plural resources. For example, 3 tracks and 1 pre-order give the
     * queued-downloads text, then "; ", then the pre-ordered text. The duration is passed straight
     * to SDIApplication.showToast.
     */
    private static void showDownloadQueueMessage(Context context, int downloadedTracks, int preorderedItems, long duration) {

        // When there is nothing to report, no toast is shown.
        if ((downloadedTracks == 0) && (preorderedItems == 0)) {
            return;
        }

        final Resources resources = context.getResources();

        // Now format it depending
        final StringBuilder downloadQueueMessage = new StringBuilder();

        if (downloadedTracks != 0) {
            downloadQueueMessage.append(resources.getQuantityString(R.plurals.queuing_d_downloads, downloadedTracks, downloadedTracks));
        }

        if ((downloadedTracks != 0) && (preorderedItems != 0)) {
            downloadQueueMessage.append(("; "));
        }

        if (preorderedItems != 0) {
            downloadQueueMessage.append(resources.getQuantityString(R.plurals.d_items_preordered, preorderedItems, preorderedItems));
        }

        SDIApplication.showToast(downloadQueueMessage.toString(), Toast.LENGTH_LONG, duration);
    }

    /**
     * An item counts as a track when its track id is non-null and not -1, and then that single
     * track is queued. Anything else is queued as a whole release. The pre-order flag goes to the
     * download queue with either call.
     */
    private static void addBasketItem(Context context, SDIBasket.SDIBasketItem basketItem) {

        // Add to the download queue
        final boolean isTrack = (basketItem.getTrackSdiId() != null) && (basketItem.getTrackSdiId() != -1L);
        final boolean isPreorder = !SDIRelease.isReleased(basketItem.getReleaseDate());


        // A pre-order is not out yet, so there is nothing to download until it is.
        if (!isTrack) {
            SDIApplication.getDownloadQueue().queueRelease(basketItem.getReleaseSdiId(), isPreorder);
        } else {
            SDIApplication.getDownloadQueue().queueTrack(basketItem.getTrackSdiId(), basketItem.getReleaseSdiId(), isPreorder);
        }
    }

    /**
     * Parses the release date as an ISO date-time string with Joda-Time, which throws
     * IllegalArgumentException on malformed text. It formats the date in the device's locale date
     * format and puts it after the pre-order notice.
     */
    private static void showPreorderMessage(Context context, SDIBasket.SDIBasketItem basketItem, long duration) {

        // Turn release date into localised date string
        final StringBuffer releaseDateString = new StringBuffer();
        releaseDateString.append(context.getString(R.string.this_is_a_preorder_item) + " ");
        final Date releaseDate = new Date(ISODateTimeFormat.dateTimeParser().parseMillis(basketItem.getReleaseDate()));
        final java.text.DateFormat df = android.text.format.DateFormat.getDateFormat(context);
        releaseDateString.append(df.format(releaseDate));

        SDIApplication.showToast(releaseDateString.toString(), Toast.LENGTH_LONG, duration);
    }

    public static void reportBasketError(Context context, SDIBasket basket, Exception error) {
        // A null exception is logged with a null message.
        logBasketError(context, basket, error != null ? error.getMessage() : null);
    }

    public static void logBasketError(Context context, SDIBasket basket, String errorString) {
        // Log event
        SDIAnalyticsUtil.logBasketError(errorString);
    }

    /**
     * Order matters here. Every item is queued before the session ids and analytics are recorded,
     * and the toast comes last.
     */
    public static void checkoutBasket(Context context, SDIBasket basket, SDIShopUtil.PaymentAvenue paymentAvenue) {

        List<Long> purchasedTrackIds = new LinkedList<Long>();
        List<Long> purchasedAlbumIds = new LinkedList<Long>();

        List<SDIBasket.SDIBasketItem> basketItems = basket.getBasketItems();
        boolean containsHighQualityPurchase = false;
        int preordered = 0;

        for (SDIBasket.SDIBasketItem purchase : basketItems) {

            // A track id above 0 marks a single track. Otherwise the item's release id is
            // collected as an album.
            final boolean isTrack = (purchase.getTrackSdiId() != null) && (purchase.getTrackSdiId() > 0);
            if (isTrack) {
                purchasedTrackIds.add(purchase.getTrackSdiId());
            } else {
                purchasedAlbumIds.add(purchase.getReleaseSdiId());
            }

            // Flag if this is a preorder item
            final boolean isPreorder = !SDIRelease.isReleased(purchase.getReleaseDate());
            if (isPreorder) {
                preordered++;
            }

            addBasketItem(context, purchase);

            final SDIPackage.Type purchasePackageType = SDIPackage.Type.fromSdiId(purchase.getPackageId());
            // The OR makes the flag true if any one item has a high-quality package type.
            containsHighQualityPurchase |= purchasePackageType.isHighQuality();
        }

        // Call on main model
        SDIShopHomeModel model =  SDIApplication.getApplicationModel().getShopHomeModel();
        // Track ids and album ids both go into the same session purchased-id store on the model.
        model.addSessionPurchasedIds(purchasedTrackIds);
        model.addSessionPurchasedIds(purchasedAlbumIds);

        // Log purchase event
        SDIAnalyticsUtil.logPurchase();
        SDIAnalyticsUtil.logHighQualityPurchase(containsHighQualityPurchase);

        // Log results depending on payment avenue
        SDIUiAnalyticsUtil.sendPurchaseAnalytics(basket);
        SDIAnalyticsUtil.logPaymentAvenue(paymentAvenue);

        // With exactly one pre-order, the dated message is built from the basket's first item.
        // With none, showDownloadQueueMessage gets two zero counts and shows nothing. With, say,
        // 3, it shows the plural pre-order count.
        if (preordered == 1) {
            SDIUiShopUtil.showPreorderMessage(context, basketItems.get(0), 5000L);
        } else {
            SDIUiShopUtil.showDownloadQueueMessage(context, 0, preordered, 5000L);
        }
    }

    /**
     * Same lookup as getHelpUrl, using the forgot-password override array and default.
     */
    public static String getForgotPasswordUrl(Context context, String shopId) {

        int index = getShopCountryIndex(context, shopId);

        String forgotPasswordUrl;
        if (index == -1) {
            forgotPasswordUrl = context.getString(R.string._forgot_password_url);
        } else {
            forgotPasswordUrl = context.getResources().getStringArray(uk.co.braratra.android.library.R.array.country_forgot_password_url_overides)[index];
            if (forgotPasswordUrl == null) {
                return context.getString(R.string._forgot_password_url);
            }
        }

        return forgotPasswordUrl;
    }

    /**
     * Same lookup as getHelpUrl, using the terms override array and default.
     */
    public static String getTermsUrl(Context context, String shopId) {

        int index = getShopCountryIndex(context, shopId);

        String termsUrl;
        if (index == -1) {
            termsUrl = context.getString(R.string._terms_and_conditions_url);
        } else {
            termsUrl = context.getResources().getStringArray(uk.co.braratra.android.library.R.array.country_terms_and_conditions_url_overides)[index];
            if (termsUrl == null) {
                return context.getString(R.string._terms_and_conditions_url);
            }
        }

        return termsUrl;
    }

    /**
     * An unlisted shop gets default_credit_card_types. For a listed shop, each entry of the
     * override XML array is parsed into a map, and its card_types value is the resource id of a
     * string array to return.
     */
    public static String[] getCreditCardTypes(Context context, String shopId) {

        final int index = getShopCountryIndex(context, shopId);
        if (index == -1) {
            return context.getResources().getStringArray(uk.co.braratra.android.library.R.array.default_credit_card_types);
        }

        final JSAResourceUtil.ParseConstraints pc = new JSAResourceUtil.ParseConstraints().addResourceKey("card_types");
        final List<?> cardTypesList = JSAResourceUtil.parseXmlArray(context.getResources(), uk.co.braratra.android.library.R.xml.arrays, "country_credit_card_types_overides", pc);

        // The casts require each parsed entry to be a Map and its card_types value to be an
        // Integer.
        final Integer cardTypesId = (Integer) ((Map<?, ?>) cardTypesList.get(index)).get("card_types");

        // A missing or zero resource id means the country sets no card list, so the defaults
        // apply.
        if ((cardTypesId == null) || (cardTypesId == 0)) {
            return context.getResources().getStringArray(uk.co.braratra.android.library.R.array.default_credit_card_types);
        } else {
            return context.getResources().getStringArray(cardTypesId);
        }
    }

    /**
     * Linear search that returns the first matching position, or -1. equals is called on the array
     * element, so a null shopId matches nothing and gives -1.
     */
    public static int getShopCountryIndex(Context context, String shopId) {

        String[] overrideShopValues = context.getResources().getStringArray(uk.co.braratra.android.library.R.array.country_shop_id_values);

        //Get the index for the current shop.
        for (int i = 0; i < overrideShopValues.length; i++) {
            if (overrideShopValues[i].equals(shopId)) {
                return i;
            }
        }

        return -1;
    }
}
