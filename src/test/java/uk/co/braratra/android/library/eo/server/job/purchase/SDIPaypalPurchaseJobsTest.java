/*
 * Sets up a basket on the server for a signed-in user and runs the PayPal jobs against it. The
 * checkout job gets its arguments in a Bundle built by checkout. The completion call goes straight
 * to completePaypalPurchase with the app's request queue, serializer and credentials. The tests
 * check the checkout URL's form and the error codes for a bad callback, an unknown basket and a
 * purchase the server rejects.
 */
package uk.co.braratra.android.library.eo.server.job.purchase;

import android.os.Bundle;

import org.junit.Test;

import nz.co.jsalibrary.android.tuple.JSATuple;

import uk.co.braratra.android.SDIServerJobTestCase;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.eo.SDIBasket;
import uk.co.braratra.android.library.eo.server.job.SDIGetSupplementedReleaseInformationJob;
import uk.co.braratra.android.library.shop.SDIUiShopHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * PayPal: the checkout url of a basket set up on the server, and a completion the server refuses
 * as unpaid (the stand-in takes no payment; the app's check stays in force).
 */
public class SDIPaypalPurchaseJobsTest extends SDIServerJobTestCase {

    @Test
    public void checkoutUrlIsTheBasketsPaypalPage() {
        final String basketId = basket();

        final SDIGetPaypalCheckoutUrlJob.Result result = run(new SDIGetPaypalCheckoutUrlJob(), checkout(basketId, "https://shop.example/paid"));

        assertTrue(result.isSuccess());
        // The URL is matched in full by a regex, with the token written as the literal form <EC-
        // followed by digits>.
        assertTrue(result.getUrl(), result.getUrl().matches("https://www\\.paypal\\.example/checkoutnow\\?token=<EC-\\d+>"));
    }

    @Test
    public void checkoutRefusesABadCallbackAndAnUnknownBasket() {
        // A callback URL with a custom scheme gives ERROR_INVALID_CALLBACK_URL.
        assertEquals(SDIGetPaypalCheckoutUrlJob.ResultCode.ERROR_INVALID_CALLBACK_URL, run(new SDIGetPaypalCheckoutUrlJob(), checkout(basket(), "braratra://paid")).getCode());
        final SDIGetPaypalCheckoutUrlJob.Result unknown = run(new SDIGetPaypalCheckoutUrlJob(), checkout("no-such-basket", "https://shop.example/paid"));
        assertEquals(SDIGetPaypalCheckoutUrlJob.ResultCode.ERROR_BASKET_NONE, unknown.getCode());
        // An unknown basket gives ERROR_BASKET_NONE and no URL.
        assertNull(unknown.getUrl());
    }

    @Test
    public void purchaseIsRefusedAsUnpaid() throws Exception {
        final String basketId = basket();

        // The payment token and payer arguments are fixed strings; the server answers the
        // completion with ERROR_INA_CODE.
        final SDICompletePaypalPurchaseJob.Result result = SDICompletePaypalPurchaseJob.completePaypalPurchase(context(), SDIApplication.getRequestQueue(), SDIApplication.getSerializer(),
                SDIApplication.getOAuthConsumerCredentials(), model().getUserAccessToken(), basketId, "EC-1", "PAYER-1", "US", "34");

        assertEquals(SDICompletePaypalPurchaseJob.ResultCode.ERROR_INA_CODE, result.getCode());
        assertFalse(result.isSuccess());
    }

    /** @return The id of a basket set up on the server for Bob, holding one release. */
    private static String basket() {
        // Each call signs in again and builds a new basket, so every test gets its own basket id.
        signIn("bob@example.com", "bob-pass");
        final SDIBasket basket = new SDIBasket();
        basket.addRelease(run(new SDIGetSupplementedReleaseInformationJob(), SDIGetSupplementedReleaseInformationJob.createArguments(505)).release, 2L);
        final JSATuple<String, String> token = model().getUserAccessToken();
        SDIUiShopHelper.setupBasket(context(), model(), SDIApplication.getOAuthConsumerCredentials(), token, basket);
        // setupBasket reports failure through the basket's error rather than by throwing, so a
        // null error is checked before the id is used.
        assertNull(basket.getError());
        return basket.getBasketId();
    }

    /**
     * Builds the checkout job's arguments under the keys it reads; only the basket id and success
     * URL vary, and the cancel URL is always the same.
     */
    private static Bundle checkout(final String basketId, final String successUrl) {
        final Bundle args = new Bundle();
        args.putString("extra_basket_id", basketId);
        args.putString("extra_success_url", successUrl);
        args.putString("extra_cancel_url", "https://shop.example/cancelled");
        return args;
    }
}
