/*
 * Turns a basket into an analytics purchase transaction plus one purchase item per basket entry,
 * then passes both to the application's analytics tracker. The transaction carries the basket id,
 * currency and total, zero for its two other amounts, and the first item's currency code, or null
 * when the basket is empty.
 */
package uk.co.braratra.android.library.util;

import java.util.ArrayList;
import java.util.List;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.eo.SDIBasket;

public class SDIUiAnalyticsUtil
{

    public static void sendPurchaseAnalytics(SDIBasket basket)
    {

        // A null basket is rejected. An empty basket is still reported, with an empty item list.
        if (basket == null)
        {
            // no basket information
            throw new IllegalArgumentException();
        }

        // get the first item
        SDIBasket.SDIBasketItem firstItem = null;
        // The first item is read only to supply the transaction's item currency.
        if (basket.getBasketItems().size() != 0)
        {
            firstItem = basket.getBasketItems().get(0);
        }

        // build the transaction
        SDIAnalyticsUtil.PurchaseTransaction purchaseTransaction = new SDIAnalyticsUtil.PurchaseTransaction(basket.getBasketId(), basket.getCurrencyCode(),
                basket.getTotal(), 0.0, 0.0,
                firstItem == null ? null : firstItem.getItemCurrencyCode());

        // build the items list
        List<SDIAnalyticsUtil.PurchaseItem> purchaseItems = new ArrayList<SDIAnalyticsUtil.PurchaseItem>(
                basket.getBasketItems().size());
        for (SDIBasket.SDIBasketItem basketItem : basket.getBasketItems())
        {
            // determine the category and id
            long itemId;
            // Track entries report their track id and release entries their release id; the
            // category below uses the same test, so id and category always match.
            if (basketItem.hasTrack())
            {
                itemId = basketItem.getTrackSdiId();
            }
            else
            {
                itemId = basketItem.getReleaseSdiId();
            }

            // build the item name
            String itemName = basketItem.getItemName() + " - " + basketItem.getArtistName();

            // For example, a basket item that has a track is sent as TRACK with its track id
            // written as a decimal string and a quantity of 1.
            SDIAnalyticsUtil.PurchaseItemCategory category;
            if (basketItem.hasTrack())
            {
                category = SDIAnalyticsUtil.PurchaseItemCategory.TRACK;
            }
            else
            {
                category = SDIAnalyticsUtil.PurchaseItemCategory.RELEASE;
            }

            // add the item
            purchaseItems.add(new SDIAnalyticsUtil.PurchaseItem(Long.toString(itemId), itemName, category, basketItem.getItemPrice(), 1L,
                    basketItem.getItemCurrencyCode()));
        }

        // send
        SDIApplication.getAnalyticsTracker().trackPurchase(purchaseTransaction, purchaseItems);
    }
}
