/*
 * Robolectric tests for the shop home screen. Before each test a shop is chosen; a test then opens
 * the home from another activity as the app does and waits for text to appear. The tests then
 * compare the flattened texts of a list or grid, or follow taps to a release page and to the two
 * kinds of grid. The last test finds the update check among the services the shop started, runs
 * it, waits for the dialog and checks the installer intent its positive button starts. The server
 * is started once, when the class loads.
 */
package uk.co.braratra.android.library.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static uk.co.braratra.android.library.ui.SDIShopScreens.awaitText;
import static uk.co.braratra.android.library.ui.SDIShopScreens.texts;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import uk.co.braratra.android.R;
import uk.co.braratra.android.SDITestServer;
import uk.co.braratra.android.library.ui.shop.SDIShopEditorialGridActivity;
import uk.co.braratra.android.library.ui.shop.SDIShopMerchandisingGridActivity;
import uk.co.braratra.android.library.update.SDICheckForUpdateService;

@RunWith(RobolectricTestRunner.class)
// tall enough to lay out every section of the home
@Config(qualifiers = "w360dp-h8000dp")
public class SDIShopHomeActivityTest {

    static final SDITestServer SERVER = SDITestServer.start();

    @Before
    public void useShop() {
        // Runs before each test, so each test starts with the default shop; one test then switches
        // shop partway through.
        SDIShopScreens.useShop();
    }

    /** Opens the shop home as the app does, once its last section (the editorial HD list) shows. */
    private static SDIShopHomeActivity openHome() throws Exception {
        // from() supplies an activity to launch from; next() takes the activity that launch
        // started.
        final Activity from = SDIShopScreens.from();
        SDIShopHomeActivity.start(from);
        final SDIShopHomeActivity home = SDIShopScreens.next(from, SDIShopHomeActivity.class);
        // HD heads the last section of the home, so once it shows, the sections above it have
        // loaded too.
        awaitText(home.findViewById(android.R.id.list), "HD");
        return home;
    }

    @Test
    public void homeShowsItsMerchandisingAndEditorialSectionsAndAReleaseOpensItsPage() throws Exception {
        final SDIShopHomeActivity home = openHome();
        final RecyclerView list = (RecyclerView) home.findViewById(android.R.id.list);
        // texts flattens the list's text views in order: each section gives its heading and "View
        // all", then title, artist and price for each release. Featured appears twice, so the
        // order of the whole list matters.
        assertEquals("[Featured, View all, Harbour Lights, The Quayside, $7.99, Glass Orchard, Marla Voss, $8.99, Static Bloom, Kilns, $1.49, "
                + "Tidewater, The Quayside, $0.99, Hi-Res, View all, Glass Orchard, Marla Voss, $8.99, Harbour Lights, The Quayside, $7.99, "
                + "Tidewater, The Quayside, $0.99, Featured, View all, Harbour Lights, The Quayside, $7.99, Glass Orchard, Marla Voss, $8.99, "
                + "Static Bloom, Kilns, $1.49, New releases, View all, Glass Orchard, Marla Voss, $8.99, Harbour Lights, The Quayside, $7.99, "
                + "Northern Roads, Ada Fenn, $6.99, Sale, View all, Tidewater, The Quayside, $0.99, Northern Roads, Ada Fenn, $6.99, "
                + "HD, View all, Glass Orchard, Marla Voss, $8.99, Harbour Lights, The Quayside, $7.99]", texts(list).toString());

        // Taps the row whose text is Static Bloom; next() then takes the release activity that tap
        // started.
        SDIShopScreens.tap(list, "Static Bloom");
        final SDIShopReleaseActivity release = SDIShopScreens.next(home, SDIShopReleaseActivity.class);
        // the release's page: its track and the artist's releases
        awaitText(release.findViewById(android.R.id.content), "More by Kilns");
        // Only the first nine texts are compared: the release's title, artist, format, wishlist
        // entry and price, then its track row and the first of the artist's other releases.
        assertEquals("[Static Bloom, Kilns, 320kbps MP3 + ACC, Your wishlist, $1.49, 1, , $1.49, Ember]",
                texts(release.findViewById(android.R.id.content)).subList(0, 9).toString());
    }

    @Test
    public void aSectionsViewAllOpensItsGrid() throws Exception {
        final SDIShopHomeActivity home = openHome();
        final RecyclerView list = (RecyclerView) home.findViewById(android.R.id.list);
        // row() finds a section by its heading; each section has its own view_all_button.
        SDIShopScreens.row(list, "Hi-Res").findViewById(R.id.view_all_button).performClick();
        // The Hi-Res section opens the merchandising grid, while the Sale section below opens the
        // editorial grid.
        final SDIShopMerchandisingGridActivity merchandising = SDIShopScreens.next(home, SDIShopMerchandisingGridActivity.class);
        final View merchandisingGrid = merchandising.getSupportFragmentManager().findFragmentById(R.id.grid_fragment).getView();
        awaitText(merchandisingGrid, "Tidewater");
        assertEquals("[Glass Orchard, Marla Voss, $8.99, Harbour Lights, The Quayside, $7.99, Tidewater, The Quayside, $0.99]", texts(merchandisingGrid).toString());

        // Uses the same home list again after the first grid opened, so the home activity must
        // still be usable.
        SDIShopScreens.row(list, "Sale").findViewById(R.id.view_all_button).performClick();
        final SDIShopEditorialGridActivity editorial = SDIShopScreens.next(home, SDIShopEditorialGridActivity.class);
        final View editorialGrid = editorial.getSupportFragmentManager().findFragmentById(R.id.grid_fragment).getView();
        awaitText(editorialGrid, "Northern Roads");
        assertEquals("[Tidewater, The Quayside, $0.99, Northern Roads, Ada Fenn, $6.99]", texts(editorialGrid).toString());
        // The editorial grid takes the section's heading as its action bar title.
        assertEquals("Sale", editorial.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void theHomesListsComeInTheShopsPricesOnceAnotherShopIsChosen() throws Exception {
        // The first five texts are the first section's heading, its "View all", and the first
        // release's title, artist and price.
        assertEquals("[Featured, View all, Harbour Lights, The Quayside, $7.99]", texts(openHome().findViewById(android.R.id.list)).subList(0, 5).toString());
        // Canada chosen in the settings: its shop's lists, in its prices
        SDIShopScreens.useShop("CA", "17");
        // openHome builds a new home, which now shows the same release with a CA$ price.
        assertEquals("[Featured, View all, Harbour Lights, The Quayside, CA$7.99]", texts(openHome().findViewById(android.R.id.list)).subList(0, 5).toString());
    }

    @Test
    public void anAvailableUpdateShowsTheUpgradeDialog() throws InterruptedException {
        // The activity is built directly here, since this test does not wait for the home's lists.
        final SDIShopHomeActivity shop = Robolectric.buildActivity(SDIShopHomeActivity.class).setup().get();
        // Reports a connected Wi-Fi network before the looper runs.
        shadowOf((ConnectivityManager) shop.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Runs the main looper so work posted once the network is reported can run.
        shadowOf(Looper.getMainLooper()).idle();

        // the day's update check the shop started finds the stand-in's newer version
        Intent check;
        // Skips any other services the shop started until the update check's intent comes up.
        do {
            check = shadowOf(shop).getNextStartedService();
        } while (!SDICheckForUpdateService.class.getName().equals(check.getComponent().getClassName()));
        // Robolectric only records started services, so the check is built from its intent and run
        // here, with flags 0 and start id 1.
        Robolectric.buildService(SDICheckForUpdateService.class, check).create().startCommand(0, 1);
        // Polls up to 200 times at 50 ms, about ten seconds, idling the main looper each time so
        // results posted back can run; it stops as soon as any dialog exists.
        for (int i = 0; i < 200 && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(shop.getString(R.string.update_available), shadowOf(dialog).getTitle().toString());
        // Idling after the click lets the started activity be recorded, so it can be taken next.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final Intent install = shadowOf(shop).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // the installer is handed a content uri it may read, as Android 7 and later require
        assertEquals("content", install.getData().getScheme());
        // The flag is tested by masking, so other flags set on the intent do not affect the check.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
