/*
 * Screen tests of the checkout, using SDIScreenTestCase's helpers for signing in, running jobs,
 * waiting, clicking and idling. Each test reaches the checkout in one of three ways: checkout()
 * fills the basket directly, buyInPackage() goes through the release page's buy button and package
 * dialog, and one test buys from the shop home's track chart. confirmation() then builds the
 * activity the intent names and waits for ENTERING_USER_DETAILS. That is the state the tests
 * expect the checkout to be in again after a refused payment, a refused voucher, an added card, or
 * a cancelled or refused PayPal payment. The PayPal helpers build that screen from the started
 * intent, follow a link on its loaded page and hand its result code back.
 */
package uk.co.braratra.android.library.ui.fragment.checkout;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.SDIUiApplication;
import uk.co.braratra.android.library.eo.SDIBasket;
import uk.co.braratra.android.library.eo.server.job.SDIGetSupplementedReleaseInformationJob;
import uk.co.braratra.android.library.model.SDIBasketModel;
import uk.co.braratra.android.library.ui.SDIScreenTestCase;
import uk.co.braratra.android.library.ui.SDIShopHomeActivity;
import uk.co.braratra.android.library.ui.SDIShopPurchaseConfirmationActivity;
import uk.co.braratra.android.library.ui.SDIShopPurchasePaypalActivity;
import uk.co.braratra.android.library.ui.SDIShopReleaseActivity;
import uk.co.braratra.android.library.ui.SDIShopScreens;
import uk.co.braratra.android.library.ui.fragment.dialog.SDIShopPackageSelectionDialogFragment;
import uk.co.braratra.android.library.ui.shop.charts.SDIShopChartsTrackListFragment;
import uk.co.braratra.android.library.util.SDISimpleFragmentPagerAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Buying a release: the chosen package in the basket, the basket set up on the stand-in, the
 * saved cards offered, the purchase refused as unpaid and shown so; a new card, a voucher and
 * PayPal chosen in the payment list.
 */
public class SDIShopPurchaseConfirmationDialogFragmentTest extends SDIScreenTestCase {

    /**
     * Puts release 505 in the package in the basket, as the release page does once a package is
     * chosen, and opens the checkout (SDIUiShopHelper#showBasket's screen) once its cards are read.
     */
    private static SDIShopPurchaseConfirmationDialogFragment checkout(final long packageId) throws Exception {
        // The basket model is shared app state, so it is cleared to hold only the release added
        // next.
        final SDIBasketModel basket = SDIUiApplication.getBasketModel();
        basket.clearBasket();
        // Runs the release-information job for release 505 at once and adds the release it
        // returns, in the package whose id is given.
        basket.addRelease(run(new SDIGetSupplementedReleaseInformationJob(), SDIGetSupplementedReleaseInformationJob.createArguments(505)).release, packageId);
        return confirmation(new Intent(context(), SDIShopPurchaseConfirmationActivity.class));
    }

    /** The checkout the intent opens, once its basket is set up and its cards are read. */
    private static SDIShopPurchaseConfirmationDialogFragment confirmation(final Intent intent) throws Exception {
        final SDIShopPurchaseConfirmationActivity activity = Robolectric.buildActivity(SDIShopPurchaseConfirmationActivity.class, intent).setup().get();
        // Takes the first fragment the activity added, which is the checkout dialog fragment.
        final SDIShopPurchaseConfirmationDialogFragment fragment = (SDIShopPurchaseConfirmationDialogFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // mState and the other m-fields are read directly, which works because this test shares
        // the fragment's package.
        await(() -> fragment.mState == SDIShopPurchaseConfirmationDialogFragment.FragmentState.ENTERING_USER_DETAILS);
        return fragment;
    }

    /** Chooses the payment list's entry of the label, as a tap in the spinner does. */
    private static void choose(final SDIShopPurchaseConfirmationDialogFragment fragment, final int labelResId) {
        // Compares each payment method's label with the given string resource and selects every
        // match, so the last match wins; if none match, the selection stays as it was.
        for (int i = 0; i < fragment.mPaymentMethods.size(); i++) {
            if (fragment.getCardLabel(fragment.getActivity(), fragment.mPaymentMethods.get(i)).equals(fragment.getString(labelResId))) {
                fragment.mPaymentMethodSpinner.setSelection(i);
            }
        }
        // The spinner reports the new selection through the looper, so idle() lets its listener
        // react, for example by showing the add-card or voucher dialog.
        idle();
    }

    private static View button(final Object dialog, final DialogAction action) {
        // The checkout's dialogs are MaterialDialogs, whose action buttons are looked up by
        // DialogAction.
        return ((MaterialDialog) dialog).getActionButton(action);
    }

    /** Opens release 505's page as the app does, taps buy, then the package of the price. */
    private static Intent buyInPackage(final String price) throws Exception {
        // A plain activity starts the release page, so the test builds the page from the intent
        // the app really sends, with its extras.
        final Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        final SDIShopReleaseActivity.ActivityExtras extras = new SDIShopReleaseActivity.ActivityExtras();
        extras.releaseSdiId = 505L;
        SDIShopReleaseActivity.startFromExtras(from, extras, "Search");
        final SDIShopReleaseActivity page = Robolectric.buildActivity(SDIShopReleaseActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        // Waits until the release has loaded and the buy button exists and is shown.
        await(() -> page.findViewById(R.id.buy_button) != null && page.findViewById(R.id.buy_button).isShown());
        click(page.findViewById(R.id.buy_button));

        final DialogFragment packages = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag(SDIShopPackageSelectionDialogFragment.TAG);
        final RecyclerView list = (RecyclerView) packages.getDialog().findViewById(R.id.recyclerview);
        // The package dialog's list fills in after it opens; this release offers two packages.
        await(() -> list.getChildCount() == 2);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Taps the row whose price text equals the given price. If none matches, nothing is
            // tapped and no checkout starts.
            if (price.equals(((TextView) list.getChildAt(i).findViewById(R.id.price_textview)).getText().toString())) {
                click(list.getChildAt(i).findViewById(R.id.package_item_layout));
            }
        }
        // Choosing a package starts the checkout activity from the page; its intent goes on to
        // confirmation().
        return shadowOf(page).getNextStartedActivity();
    }

    @Test
    public void releaseBoughtInAChosenPackageWithSavedCardIsRefusedAsUnpaid() throws Exception {
        signIn("ann@example.com", "ann-pass");
        final SDIShopPurchaseConfirmationDialogFragment fragment = confirmation(buyInPackage("$12.99"));

        // The basket holds one item, the chosen release.
        assertEquals(1, fragment.mListView.getAdapter().getCount());
        // the release's row: its title over its artist, its package, with its cover
        assertEquals("[Glass Orchard, Marla Voss, 16-bit/44.1kHz FLAC, $12.99]", SDIShopScreens.texts(fragment.mListView).toString());
        assertEquals("http://img.store.example/covers/505_50.jpg", fragment.mBasket.getBasketItems().get(0).getCoverUrl());
        assertEquals("$12.99", fragment.mTotalPriceTextView.getText().toString());
        // The signed-in user's saved card, server id 71, is selected when the checkout opens.
        assertEquals(71L, fragment.mSelectedCard.getSdiId());
        // Pays with the saved card; the server refuses the payment.
        click(button(fragment.getDialog(), DialogAction.POSITIVE));
        // Another dialog becoming the latest marks the point where the refusal has been handled.
        await(() -> ShadowDialog.getLatestDialog() != fragment.getDialog());

        assertEquals(fragment.getString(R.string.invalid_card_details), ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
        // After the refusal the checkout stays open and editable, and the basket keeps the
        // PAYMENT_FAILED error.
        assertEquals(SDIShopPurchaseConfirmationDialogFragment.FragmentState.ENTERING_USER_DETAILS, fragment.mState);
        assertFalse(fragment.getActivity().isFinishing());
        assertEquals(SDIBasket.BasketError.PAYMENT_FAILED, fragment.mBasket.getError());
    }

    @Test
    public void aTrackBoughtFromTheTrackChartInAChosenPackageReachesTheCheckout() throws Exception {
        signIn("ann@example.com", "ann-pass");
        // the shop home's charts on their songs tab, as a top-tracks push opens them
        final SDIShopHomeActivity home = Robolectric.buildActivity(SDIShopHomeActivity.class,
                new Intent(context(), SDIShopHomeActivity.class).putExtra("extra_initial_page", "top_tracks")).setup().get();
        // Page 1 of the home pager holds the charts; their lists are its child fragments.
        final Fragment charts = ((SDISimpleFragmentPagerAdapter) ((ViewPager) home.findViewById(R.id.shop_home_viewpager)).getAdapter()).getFragment(1);
        Fragment chart = null;
        // Keeps the last child that is a track chart; chart stays null if there is none.
        for (final Fragment fragment : charts.getChildFragmentManager().getFragments()) {
            chart = fragment instanceof SDIShopChartsTrackListFragment ? fragment : chart;
        }
        final RecyclerView tracks = (RecyclerView) chart.getView().findViewById(android.R.id.list);
        // Waits for the chart's rows to load, then taps the buy button on the Low Tide row.
        await(() -> SDIShopScreens.texts(tracks).contains("Low Tide"));
        click(SDIShopScreens.row(tracks, "Low Tide").findViewById(R.id.buy_item_button));

        // the track's packages to choose from, as on the release page
        final DialogFragment packages = (DialogFragment) chart.getFragmentManager().findFragmentByTag(SDIShopPackageSelectionDialogFragment.TAG);
        final RecyclerView list = (RecyclerView) packages.getDialog().findViewById(R.id.recyclerview);
        await(() -> list.getChildCount() == 2);
        // Each package row gives its name then its price, so two packages give four texts.
        assertEquals("[Standard, $0.99, 16-bit FLAC, $1.49]", SDIShopScreens.texts(list).toString());
        // Picks the package priced $1.49, the 16-bit one.
        click(SDIShopScreens.row(list, "$1.49").findViewById(R.id.package_item_layout));
        // The package choice starts the checkout from the home activity, and confirmation() builds
        // it from that intent.
        final SDIShopPurchaseConfirmationDialogFragment fragment = confirmation(shadowOf(home).getNextStartedActivity());
        // The basket row shows a format label that differs from the package's name in the list,
        // along with the track, its artist and the chosen price.
        assertEquals("[Low Tide, The Quayside, 16-bit/44.1kHz FLAC, $1.49]", SDIShopScreens.texts(fragment.mListView).toString());
        assertEquals("$1.49", fragment.mTotalPriceTextView.getText().toString());
    }

    @Test
    public void newCardWithAnInvalidNumberIsMarkedThenAddedAndChosen() throws Exception {
        // A new account has no saved cards.
        signInNewAccount();
        final SDIShopPurchaseConfirmationDialogFragment fragment = checkout(2L);
        // With no card saved, the selected entry is the prompt entry rather than a card.
        assertTrue(fragment.isPromptEntry(fragment.mSelectedCard));

        // Choosing the add-card entry shows the add-card dialog under the tag add_new_card.
        choose(fragment, R.string.add_payment_card);
        final SDIShopAddNewCardDialogFragment add = (SDIShopAddNewCardDialogFragment) fragment.getFragmentManager().findFragmentByTag("add_new_card");
        final View form = add.mAddCreditCardView;
        ((EditText) form.findViewById(R.id.card_number_edittext)).setText("4111 1111 1111 1112");
        ((EditText) form.findViewById(R.id.card_holder_name_edittext)).setText("New Example");
        ((EditText) form.findViewById(R.id.post_code_edittext)).setText("AB1 2CD");
        ((EditText) form.findViewById(R.id.card_verification_code_edittext)).setText("123");
        ((Spinner) form.findViewById(R.id.expiry_year_spinner)).setSelection(2);
        // The number typed above is refused, so the dialog stays open and marks the number field.
        click(button(add.getDialog(), DialogAction.POSITIVE));

        final TextView numberError = (TextView) form.findViewById(R.id.card_number_error_message_textview);
        assertEquals(View.VISIBLE, numberError.getVisibility());
        assertEquals(fragment.getString(R.string.invalid_card_number), numberError.getText().toString());
        // The dialog is still added: the refused number did not close it.
        assertTrue(add.isAdded());
        ((EditText) form.findViewById(R.id.card_number_edittext)).setText("4111 1111 1111 1111");
        // Resubmits with a valid number; the card is saved and selected only after a reply, hence
        // the wait.
        click(button(add.getDialog(), DialogAction.POSITIVE));
        await(() -> !fragment.isPromptEntry(fragment.mSelectedCard));

        assertEquals("1111", fragment.mSelectedCard.getLast4digits());
        // The new card is the same object as the spinner's selected item, so the list and the
        // fragment agree.
        assertSame(fragment.mSelectedCard, fragment.mPaymentMethodSpinner.getSelectedItem());
        // Adding a card returns the checkout to entering details rather than paying.
        assertEquals(SDIShopPurchaseConfirmationDialogFragment.FragmentState.ENTERING_USER_DETAILS, fragment.mState);
    }

    @Test
    public void shortVoucherIsNotOfferedAndARefusedOneIsMarked() throws Exception {
        // This account is used for the voucher refusal.
        signIn("bob@example.com", "bob-pass");
        final SDIShopPurchaseConfirmationDialogFragment fragment = checkout(2L);

        choose(fragment, R.string.apply_voucher);
        final SDIShopApplyVoucherDialogFragment voucher = (SDIShopApplyVoucherDialogFragment) fragment.getFragmentManager().findFragmentByTag(SDIShopApplyVoucherDialogFragment.TAG);
        voucher.mVoucherCodeEditText.setText("ABC");
        // A three-character code leaves the apply button disabled, so a short code is never sent.
        assertFalse(button(voucher.getDialog(), DialogAction.POSITIVE).isEnabled());
        voucher.mVoucherCodeEditText.setText("FREE-ALBUM");
        // A longer code is sent, and the server refuses it.
        click(button(voucher.getDialog(), DialogAction.POSITIVE));
        // The refusal comes back through a reply; the wait ends when it sets an error on the
        // field.
        await(() -> voucher.mVoucherCodeEditText.getError() != null);

        // The error text doubles as the assertion message, so a failure shows what was set.
        assertTrue(voucher.mVoucherCodeEditText.getError().toString(), voucher.mVoucherCodeEditText.getError().toString().contains("not redeemed"));
        // A refused voucher keeps its dialog open for another code, and the checkout stays in
        // ENTERING_USER_DETAILS.
        assertTrue(voucher.isAdded());
        assertEquals(SDIShopPurchaseConfirmationDialogFragment.FragmentState.ENTERING_USER_DETAILS, fragment.mState);
    }

    /** Chooses PayPal and buys: the PayPal screen as the checkout starts it, its page loaded. */
    private static ActivityController<SDIShopPurchasePaypalActivity> payWithPaypal(final SDIShopPurchaseConfirmationDialogFragment fragment) throws Exception {
        // With PayPal chosen, confirming starts the PayPal activity for a result instead of paying
        // in the dialog.
        choose(fragment, R.string.paypal);
        click(button(fragment.getDialog(), DialogAction.POSITIVE));
        // peek leaves the intent queued, so returnFrom can still take it later and match the
        // result to this request.
        final Intent intent = shadowOf(fragment.getActivity()).peekNextStartedActivityForResult().intent;
        final ActivityController<SDIShopPurchasePaypalActivity> paypal = Robolectric.buildActivity(SDIShopPurchasePaypalActivity.class, intent).setup();
        final WebView webView = (WebView) paypal.get().findViewById(R.id.webview);
        // Setup starts loading the PayPal page; the wait ends once the WebView has recorded a URL.
        await(() -> shadowOf(webView).getLastLoadedUrl() != null);
        return paypal;
    }

    /** Follows the PayPal page's link of the id, as a tap on it does. */
    private static void follow(final ActivityController<SDIShopPurchasePaypalActivity> paypal, final String linkId) throws Exception {
        final WebView webView = (WebView) paypal.get().findViewById(R.id.webview);
        final String page;
        // a browser sends the access number's brackets escaped
        try (InputStream in = new URL(shadowOf(webView).getLastLoadedUrl().replace("<", "%3C").replace(">", "%3E")).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Captures the href of the anchor with the given id; the pattern needs id to come straight
        // before href in the tag.
        final Matcher link = Pattern.compile("id=\"" + linkId + "\" href=\"([^\"]+)\"").matcher(page);
        // Fails with the whole page as the message when the link is missing.
        assertTrue(page, link.find());
        // HTML escapes & as &amp; inside attributes, so that is undone before the URL goes to the
        // WebView client, as a tap on the link would send it.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link.group(1).replace("&amp;", "&"));
    }

    /** Hands the PayPal screen's result back to the checkout that started it. */
    private static int returnFrom(final ActivityController<SDIShopPurchasePaypalActivity> paypal, final SDIShopPurchaseConfirmationDialogFragment fragment) {
        // The PayPal activity sets its result code before it finishes.
        final int result = shadowOf(paypal.get()).getResultCode();
        // Takes the request intent that payWithPaypal peeked, so receiveResult can match the code
        // to the request the checkout made.
        final Intent intent = shadowOf(fragment.getActivity()).getNextStartedActivityForResult().intent;
        // Delivers the code with no data, as the checkout's result callback would receive it.
        shadowOf(fragment.getActivity()).receiveResult(intent, result, null);
        idle();
        return result;
    }

    @Test
    public void paypalPageIsRequestedAndItsCancelReturnsCancelled() throws Exception {
        signIn("ann@example.com", "ann-pass");
        final SDIShopPurchaseConfirmationDialogFragment fragment = checkout(2L);

        final ActivityController<SDIShopPurchasePaypalActivity> paypal = payWithPaypal(fragment);
        final String page = shadowOf((WebView) paypal.get().findViewById(R.id.webview)).getLastLoadedUrl();
        // The page requested is the server's checkout page, carrying a token.
        assertTrue(page, page.startsWith(SERVER.getUrl() + "/checkoutnow?token="));
        // Following the cancel link finishes the PayPal screen.
        follow(paypal, "cancel");

        assertTrue(paypal.get().isFinishing());
        // The cancel's result code, 10, reaches the checkout, which stays open for another choice.
        assertEquals(10, returnFrom(paypal, fragment));
        assertEquals(SDIShopPurchaseConfirmationDialogFragment.FragmentState.ENTERING_USER_DETAILS, fragment.mState);
        assertFalse(fragment.getActivity().isFinishing());
    }

    @Test
    public void paypalPaymentRefusedAsUnpaidIsShownAndNeverCountsAsPaid() throws Exception {
        signIn("ann@example.com", "ann-pass");
        final SDIShopPurchaseConfirmationDialogFragment fragment = checkout(2L);
        final ActivityController<SDIShopPurchasePaypalActivity> paypal = payWithPaypal(fragment);

        follow(paypal, "pay");
        // The refusal shows an error dialog on the PayPal screen.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        final AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(paypal.get().getString(R.string.could_not_purchase_basket), ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        // Confirming the error finishes the PayPal screen.
        click(error.getButton(DialogInterface.BUTTON_POSITIVE));

        assertTrue(paypal.get().isFinishing());
        // Its result code, 12, reaches the checkout, which stays open.
        assertEquals(12, returnFrom(paypal, fragment));
        assertEquals(SDIShopPurchaseConfirmationDialogFragment.FragmentState.ENTERING_USER_DETAILS, fragment.mState);
        // The shop home model does not count release 505 as bought in this session.
        assertFalse(model().getShopHomeModel().isSessionPurchased(505));
    }
}
