/*
 * Runs the account jobs and the push-message job through the run, signIn, context, model and
 * SERVER members of SDIServerJobTestCase, then checks the results, the stored rows, the model and
 * the records the server received. newAccount gives a test its own account, signed in. push builds
 * a message and processes it at once. deliver sends a message in as a broadcast instead, and waits
 * for the service that this starts. open must come after push or deliver, because it taps the
 * notification posted under id 8 and returns the activity started.
 */
package uk.co.braratra.android.library.eo.application.job;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import uk.co.braratra.android.SDIServerJobTestCase;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.eo.SDICreditCard;
import uk.co.braratra.android.library.eo.SDIPlaylist;
import uk.co.braratra.android.library.eo.SDIRelease;
import uk.co.braratra.android.library.eo.server.job.SDIAddCreditCardJob;
import uk.co.braratra.android.library.eo.server.job.SDISelectCreditcardJob;
import uk.co.braratra.android.library.shop.SDIUiShopHelper;
import uk.co.braratra.android.library.ui.SDIShopArtistDetailsActivity;
import uk.co.braratra.android.library.ui.SDIShopEditorialListActivity;
import uk.co.braratra.android.library.ui.SDIShopHomeActivity;
import uk.co.braratra.android.library.ui.SDIShopReleaseActivity;
import uk.co.braratra.android.library.ui.shop.SDIShopSearchActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account's jobs (create, sign out, newsletter, country, cards, voucher) and the push
 * messages, against the server stand-in.
 */
public class SDIAccountJobsTest extends SDIServerJobTestCase {

    /**
     * Static, so the count goes on across tests and adds to nanoTime, which keeps each new address
     * distinct even when two accounts are made within the same nanosecond.
     */
    private static int sAccounts;

    /** Creates an account of the test's own, signed in. */
    private static String newAccount() {
        final String email = "account-" + System.nanoTime() + "-" + (++sAccounts) + "@example.com";
        // Creation has to succeed before signIn, which uses the same password.
        final SDICreateAccountJob.Result result = run(new SDICreateAccountJob(context()), SDICreateAccountJob.createBundle(email, "secret-pass"));
        assertTrue(result.isSuccess());
        signIn(email, "secret-pass");
        return email;
    }

    @Test
    public void createAccountRegistersTheAddressOnce() {
        final String email = newAccount();

        // The newest "account" record received by the server holds the new address.
        assertEquals(email, SERVER.getRecords("account").get(SERVER.getRecords("account").size() - 1).path("email").asText());
        final SDICreateAccountJob.Result again = run(new SDICreateAccountJob(context()), SDICreateAccountJob.createBundle(email, "secret-pass"));
        // A second creation with the same address returns code 203 and is not a success.
        assertEquals(203, again.getCode());
        assertFalse(again.isSuccess());
    }

    @Test
    public void signOutForgetsTheUserHereAndOnTheServer() {
        newAccount();
        // The token is kept so that it can be put back after the sign-out.
        final String token = model().getUserAccessToken().getFirst();

        assertTrue(run(new SDISignOutUserJob(context()), SDISignOutUserJob.createBundle(null, model().getUserName())));

        assertNull(model().getUserName());
        assertNull(model().getUserAccessToken().getFirst());
        // The old token is set again under another name, and the second sign-out returning false
        // shows that the token was dropped on the server as well as here.
        model().setUser(null, "gone@example.com", token, "x");
        assertFalse(run(new SDISignOutUserJob(context()), SDISignOutUserJob.createBundle(null, "gone@example.com")));
    }

    @Test
    public void newsletterSignUpIsSent() {
        assertTrue(run(new SDISignUpToNewsletterJob(context()), SDISignUpToNewsletterJob.createBundle("letters@example.com")));

        final String last = SERVER.getRecords("newsletter").get(SERVER.getRecords("newsletter").size() - 1).path("email").asText();
        assertEquals("letters@example.com", last);
    }

    @Test
    public void countryCodeComesFromTheAddress() {
        // The country is preset to "CA", so "US" afterwards shows that the job both returned the
        // code and stored it.
        SDIApplication.getPreferencesModel().setCountryCode("CA");

        assertEquals("US", run(new SDIDetermineCountryCodeJob(), null));
        assertEquals("US", SDIApplication.getPreferencesModel().getCountryCode());
    }

    @Test
    public void addedCardIsStoredAndSelected() {
        newAccount();
        // The first number is written with spaces and the second without, and both cards are
        // accepted.
        final SDIAddUserCreditCardJob.Result first = run(new SDIAddUserCreditCardJob(context()), SDIAddUserCreditCardJob.createBundle(card("4111 1111 1111 1111")));
        final SDIAddUserCreditCardJob.Result second = run(new SDIAddUserCreditCardJob(context()), SDIAddUserCreditCardJob.createBundle(card("5555555555554444")));

        assertTrue(first.isSuccess());
        assertEquals("4444", second.getCard().getLast4digits());
        assertEquals(2, SDICreditCard.getAllCards(SDIApplication.getDatabaseHelper().getReadableDatabase()).size());
        // Selecting the second card goes to the server, and syncCreditCards then brings the
        // default back into the card table, where it is checked.
        assertTrue(run(new SDISelectCreditcardJob(), SDISelectCreditcardJob.createArguments(second.getCard())));
        SDIUiShopHelper.syncCreditCards(context(), model());
        assertEquals(second.getCard().getSdiId(), SDICreditCard.getDefaultCard(SDIApplication.getDatabaseHelper().getReadableDatabase()).getSdiId());
    }

    @Test
    public void badCardNumberIsRefused() {
        newAccount();

        // The job returns code 201 for this number, and no card row is stored.
        final SDIAddUserCreditCardJob.Result result = run(new SDIAddUserCreditCardJob(context()), SDIAddUserCreditCardJob.createBundle(card("4111111111111112")));

        assertEquals(201, result.getCode());
        assertTrue(SDICreditCard.getAllCards(SDIApplication.getDatabaseHelper().getReadableDatabase()).isEmpty());
    }

    @Test
    public void voucherIsRefusedAsUnpaid() {
        newAccount();

        final SDIApplyVoucherJob.Result result = run(new SDIApplyVoucherJob(context()), SDIApplyVoucherJob.createBundle("FREE-ALBUM"));

        assertEquals(SDIApplyVoucherJob.Result.ResultCode.ERROR, result.getCode());
        // The message is also used as the assertion text, so a failure shows what the server said.
        assertTrue(result.getMessage(), result.getMessage().contains("not redeemed"));
    }

    @Test
    public void eachPushMessageOpensItsScreen() {
        // Each message type opens its own activity, and id extras sent as text arrive as long
        // extras, so "5012" becomes 5012L under EXTRA_TRACK_SDIID.
        assertEquals(SDIShopArtistDetailsActivity.class.getName(), open(push("artist_message", "artist_id", "1201")).getComponent().getClassName());
        final Intent track = open(push("track_message", "track_id", "5012", "release_id", "501"));
        assertEquals(SDIShopReleaseActivity.class.getName(), track.getComponent().getClassName());
        assertEquals(5012L, track.getLongExtra("EXTRA_TRACK_SDIID", -1));
        assertEquals(501L, open(push("release_message", "release_id", "501")).getLongExtra("RELEASE_SDIID", -1));
        assertEquals(SDIShopEditorialListActivity.class.getName(), open(push("release_list_message", "editorial_key", "new-albums")).getComponent().getClassName());
        // A page_key opens the shop home with the key passed on as extra_initial_page, while an
        // editorial_key opens the editorial list.
        final Intent page = open(push("release_list_message", "page_key", "top_tracks"));
        assertEquals(SDIShopHomeActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("top_tracks", page.getStringExtra("extra_initial_page"));
        assertEquals(SDIShopSearchActivity.class.getName(), open(push("search_message", "query_string", "tide")).getComponent().getClassName());
    }

    @Test
    public void syncPushMessagesStartTheirSyncsAndPostNothing() throws Exception {
        signIn("ann@example.com", "ann-pass");

        push("playlist_sync");
        push("locker_sync");

        // Sync messages post no notification, so the check can run before their syncs have
        // finished.
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
        // The syncs run in the background, so the test polls up to 100 times at 100 ms (about 10
        // s) until both release 501 and the playlist "Sunday" are stored.
        for (int i = 0; i < 100 && (SDIRelease.findBySdiId(SDIApplication.getDatabaseHelper().getReadableDatabase(), 501, 0) == null || SDIPlaylist.findByName("Sunday") == null); i++) {
            Thread.sleep(100);
        }
        assertEquals("Harbour Lights", SDIRelease.findBySdiId(SDIApplication.getDatabaseHelper().getReadableDatabase(), 501, 0).getTitle());
        // the user's playlist on the server
        assertNotNull(SDIPlaylist.findByName("Sunday"));
    }

    @Test
    public void pushMessageWithoutItsIdIsRefused() {
        // An artist message without an artist_id must post no notification.
        final Intent message = new Intent().putExtra("message_type", "artist_message").putExtra("message_title", "New");

        run(new SDIProcessPushNotificationJob(context()), SDIProcessPushNotificationJob.createBundle(message));

        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
    }

    @Test
    public void aPushMessageDeliveredToTheAppShowsItsNotification() throws Exception {
        final Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message_type", "release_message").putExtra("message_title", "New");

        // without its release id: no notification
        deliver(message);
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());

        // putExtra changes the same intent and returns it, so the second delivery is the same
        // message with the release id added.
        deliver(message.putExtra("release_id", "501"));
        // The notification is read back under id 8, the id that open also uses.
        assertEquals("New", shadowOf(notifications()).getNotification(8).extras.getString(Notification.EXTRA_TITLE));
        assertEquals(501L, open(message).getLongExtra("RELEASE_SDIID", -1));
    }

    /** Delivers a push message to the app, as the push service does, and waits while it is processed. */
    private static void deliver(final Intent message) throws Exception {
        // Idling the main looper lets the broadcast reach its receiver, which starts the service
        // that startNextService then creates.
        context().sendBroadcast(message);
        ShadowLooper.idleMainLooper();
        final Service service = startNextService();
        // Waits up to 250 polls of 20 ms (about 5 s) for the service to stop itself, and does not
        // fail if it never does.
        for (int i = 0; i < 250 && !shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(20);
        }
    }

    private static SDIAddCreditCardJob.AddCreditCardParams card(final String number) {
        // Every card has the same holder, expiry (12/2030), security code and postcode, so only
        // the number changes between calls.
        return new SDIAddCreditCardJob.AddCreditCardParams(SDIAddCreditCardJob.CreditCardType.VISA, "Ann Example", number, 12, 2030, "123", "AB1 2CD");
    }

    /** Processes a push message of the type with the extras (name, value, ...), as it arrives. */
    private static Intent push(final String type, final String... extras) {
        final Intent message = new Intent().putExtra("message_type", type).putExtra("message_title", "Title").putExtra("message_text", "Text");
        // Extras are read as name and value pairs, so an odd number of strings would index past
        // the end of the array on its last name.
        for (int i = 0; i < extras.length; i += 2) {
            message.putExtra(extras[i], extras[i + 1]);
        }
        // The job runs at once through run, so the notification is posted before push returns.
        run(new SDIProcessPushNotificationJob(context()), SDIProcessPushNotificationJob.createBundle(message));
        return message;
    }

    /** Opens the message's notification, as a tap does: the activity it starts. */
    private static Intent open(final Intent message) {
        final Notification notification = shadowOf(notifications()).getNotification(8);
        // The saved intent of the notification's contentIntent is given straight to the open
        // receiver, as a tap would give it.
        new SDIProcessPushNotificationJob.MessagePushNotificationOpenBroadcastReceiver().onReceive(context(), shadowOf(notification.contentIntent).getSavedIntent());
        return shadowOf((Application) context()).getNextStartedActivity();
    }

    private static NotificationManager notifications() {
        return (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
