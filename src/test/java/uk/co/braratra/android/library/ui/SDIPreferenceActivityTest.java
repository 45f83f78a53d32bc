/*
 * Drives the settings activity through Robolectric the way a user would. Each test builds
 * SDIPreferenceActivity and finds its SDIPreferenceFragment, taps preference rows by their adapter
 * position and answers the dialogs those rows open. It then checks what the app model, the
 * database and the started intents hold. The main looper is run by hand after every simulated
 * input, so posted work and dialog callbacks finish before the assertions. Work done on other
 * threads is polled by waitFor, which sleeps and drains the looper in turns.
 */
package uk.co.braratra.android.library.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import nz.co.jsalibrary.android.background.JSABackgroundJob;

import uk.co.braratra.android.R;
import uk.co.braratra.android.SDITestServer;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.eo.SDIFormat;
import uk.co.braratra.android.library.eo.application.job.SDIUpdateChartReleasesJob;
import uk.co.braratra.android.library.eo.filesystem.util.SDIFileSystemJobUtil;
import uk.co.braratra.android.library.eo.server.job.SDIDownloadTrackJob;
import uk.co.braratra.android.library.ui.fragment.SDIAboutPreferenceFragment;
import uk.co.braratra.android.library.ui.fragment.SDIPreferenceFragment;
import uk.co.braratra.android.library.ui.fragment.dialog.SDISelectCountryDialogFragment;
import uk.co.braratra.android.library.util.SDIDownloadUtil;

/**
 * The settings screen as the drawer's settings button starts it: each setting tapped as the user
 * does, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SDIPreferenceActivityTest {

    /**
     * Started once, when the class loads and before any test runs; of these tests only
     * aboutOpensItsPage reads its URL.
     */
    static final SDITestServer SERVER = SDITestServer.start();

    /**
     * Set by open() and read by the helpers and assertions that follow it; a test that has not
     * called open() yet must not touch it.
     */
    private SDIPreferenceActivity mActivity;

    private SDIPreferenceFragment open() {
        // setup() takes the activity through create, start, resume and visible, so its fragment
        // has been committed by the time the looper is drained.
        mActivity = Robolectric.buildActivity(SDIPreferenceActivity.class).setup().get();
        idle();
        // The fragment lives in the platform fragment manager under R.id.fragment; the cast fails
        // at once if another fragment type sits there.
        return (SDIPreferenceFragment) mActivity.getFragmentManager().findFragmentById(R.id.fragment);
    }

    private static void idle() {
        // Runs the tasks already queued on the main looper, so clicks and dialog callbacks take
        // effect before the caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the setting's row, as the user does. */
    private static void tap(final PreferenceFragment fragment, final String key) {
        // PreferenceScreen.onItemClick needs a list position, not a key, so the preference is
        // looked up first and then matched by identity against the adapter's items.
        final Preference preference = fragment.findPreference(key);
        final ListView list = (ListView) fragment.getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == preference) {
                fragment.getPreferenceScreen().onItemClick(list, null, i, 0);
                idle();
                return;
            }
        }
        // Reached when no adapter item is that preference object, for example when the key is
        // unknown or the row is not in the shown list.
        throw new AssertionError("no setting " + key);
    }

    /** Chooses the list dialog's row, as the user does. */
    private static void choose(final int which) {
        // List preferences show a framework AlertDialog, which is the type Robolectric's
        // clickOnItem shadow works on; index 0 is the first entry.
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(which);
        idle();
    }

    private static AlertDialog confirm() {
        // Unlike choose, this expects a support-library AlertDialog, so it fails with a
        // ClassCastException if a framework dialog is on top.
        final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return dialog;
    }

    /** Lets the screen's background work end: until the condition holds. */
    private static void waitFor(final java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Checks the condition before each sleep, so a condition that already holds returns at
        // once; otherwise it makes up to 200 rounds of 50 ms (about 10 s) and drains the looper
        // each round so callbacks posted from background threads run.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static SDIApplicationModel model() {
        return SDIApplication.getApplicationModel();
    }

    @Test
    public void downloadAndStreamingSettingsAreStoredAndRead() {
        final SDIPreferenceFragment fragment = open();
        final SQLiteDatabase db = SDIApplication.getDatabaseHelper().getWritableDatabase();
        new SDIFormat(33L, 320, "AAC").insert(db);
        // Makes a connected mobile network the only active one, so the mobile-data download
        // setting decides whether downloads may be queued.
        shadowOf((ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(17L, SDIDownloadTrackJob.getDownloadFormat(db).getSdiId());
        // Still false here; the tap on pref_mobile_data_downloads below is what makes the same
        // call return true.
        assertFalse(SDIDownloadUtil.canQueueDownload(mActivity));

        // AAC downloads, also on mobile data
        tap(fragment, "pref_download_format");
        // Picks the second entry, expected to be the AAC format inserted above with id 33,
        // replacing the format with id 17.
        choose(1);
        tap(fragment, "pref_mobile_data_downloads");
        assertEquals(33L, SDIDownloadTrackJob.getDownloadFormat(db).getSdiId());
        assertTrue(SDIDownloadUtil.canQueueDownload(mActivity));
        assertEquals("AAC", fragment.findPreference("pref_download_format").getSummary());

        // no streaming in ad hoc playlists, no cache of streamed tracks, AAC streams
        tap(fragment, "pref_ad_hoc_streaming");
        tap(fragment, "pref_cache_tracks");
        tap(fragment, "pref_streaming_format");
        choose(1);
        assertTrue(model().getStreamModel().isStreamingDisabled());
        assertFalse(model().getStreamModel().isCacheTracksEnabled());
        // Turning the cache off should start the intent service that clears cached tracks, so the
        // test scans every service started during the test for that class name.
        assertTrue(shadowOf(mActivity).getAllStartedServices().stream().anyMatch(
                service -> SDIFileSystemJobUtil.ClearCacheTracksIntentService.class.getName().equals(service.getComponent().getClassName())));
        assertEquals("AAC", model().getPlayerModel().getStreamingFormat());
        assertFalse(((CheckBoxPreference) fragment.findPreference("pref_ad_hoc_streaming")).isChecked());
    }

    @Test
    public void clearShopCacheEmptiesTheShopTables() throws InterruptedException {
        final SQLiteDatabase db = SDIApplication.getDatabaseHelper().getWritableDatabase();
        // The chart job reads this shop id, and the server's charts for it give the five chart
        // rows checked below.
        model().getPreferencesModel().setShopId("34");
        // the charts fetched as the shop home does (Volley answers on the main looper)
        final Thread fetch = new Thread(() -> JSABackgroundJob.Helper.executeJob(new SDIUpdateChartReleasesJob(), RuntimeEnvironment.getApplication(), null, new Handler(Looper.getMainLooper()), null));
        fetch.start();
        waitFor(() -> !fetch.isAlive());
        assertEquals(5, DatabaseUtils.queryNumEntries(db, "sdichartrelease"));
        final SDIPreferenceFragment fragment = open();

        tap(fragment, "pref_clear_shop_cache");
        confirm();

        // The clear runs in the background; the test treats the activity finishing as the sign
        // that it is done before counting rows again.
        waitFor(mActivity::isFinishing);
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "sdichartrelease"));
    }

    @Test
    public void lastFmSignInStoresTheSession() throws InterruptedException {
        final SDIPreferenceFragment fragment = open();

        tap(fragment, "pref_lastfm");
        // The Last.fm row opens a login dialog whose two fields are filled before the positive
        // button is pressed.
        final AlertDialog login = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) login.findViewById(R.id.username_edittext)).setText("annfm");
        ((EditText) login.findViewById(R.id.password_edittext)).setText("ann-fm-pass");
        confirm();

        final CheckBoxPreference lastFm = (CheckBoxPreference) fragment.findPreference("pref_lastfm");
        // Sign-in completes off the main thread, and the checkbox turns checked only once it
        // succeeds, so waitFor polls that state.
        waitFor(lastFm::isChecked);
        assertEquals("annfm", lastFm.getSummary());
        // The stored session key must be 32 lowercase hex characters.
        assertTrue(model().getLastFmSessionKey().matches("[0-9a-f]{32}"));
        assertTrue(fragment.findPreference("pref_scrobbling").isEnabled());
    }

    @Test
    public void countrySelectionChangesTheShop() {
        final SDIPreferenceFragment fragment = open();
        model().getPreferencesModel().setCountryCode("US");
        model().getPreferencesModel().setShopId("34");

        tap(fragment, "pref_country");
        // The country picker is a dialog fragment in the support fragment manager, not the
        // platform one that holds the preference fragment.
        final SDISelectCountryDialogFragment dialog = (SDISelectCountryDialogFragment) mActivity.getSupportFragmentManager().findFragmentByTag("select_country_dialog_fragment_tag");
        final RecyclerView countries = (RecyclerView) dialog.getDialog().findViewById(R.id.recyclerview);
        // A RecyclerView creates no child views until it is measured and laid out, so without
        // these two calls findViewHolderForAdapterPosition would return null; 480 by 800 pixels
        // leaves room for row 1.
        countries.measure(0, 0);
        countries.layout(0, 0, 480, 800);
        final TextView canada = (TextView) countries.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Canada", canada.getText().toString());
        canada.performClick();
        idle();

        assertEquals("CA", model().getPreferencesModel().getCountryCode());
        // Picking Canada changes both the country code and the shop id, from US and 34 to CA and
        // 17.
        assertEquals("17", model().getPreferencesModel().getShopId());
        assertEquals("CA", fragment.findPreference("pref_country").getSummary());
        assertFalse(dialog.isAdded());
    }

    @Test
    public void aboutOpensItsPage() {
        final SDIPreferenceFragment fragment = open();

        tap(fragment, "pref_about");
        // Takes the intent that the tap queued, and the activity is then built from that intent as
        // the system would build it.
        final Intent about = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(SDIAboutPreferenceActivity.class.getName(), about.getComponent().getClassName());
        final SDIAboutPreferenceActivity page = Robolectric.buildActivity(SDIAboutPreferenceActivity.class, about).setup().get();
        idle();
        final SDIAboutPreferenceFragment aboutFragment = (SDIAboutPreferenceFragment) page.getFragmentManager().findFragmentById(R.id.fragment);

        tap(aboutFragment, "pref_terms");
        final Intent terms = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        // The terms row opens a view intent on a URL of the test server; the URL is given as the
        // failure message.
        assertTrue(terms.getDataString(), terms.getDataString().startsWith(SERVER.getUrl()));
        tap(aboutFragment, "pref_open_source_licenses");
        assertNotNull(ShadowDialog.getLatestDialog());
    }
}
