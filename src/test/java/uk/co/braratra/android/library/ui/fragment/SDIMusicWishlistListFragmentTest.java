/*
 * Robolectric tests of the music wishlist screen against the test server. wishForGlassOrchard
 * syncs the locker, which signs the test user in, then runs the shop's wishlist add job, so
 * release 505 is wished for in the local database and on the server. The first test opens the
 * screen and expects one row with the release's title and a cover that loads. The second deletes
 * the local wishlist and resets its last-update stamp, then taps the empty list. That tap starts a
 * refresh, and the list must show the server's copy.
 */
package uk.co.braratra.android.library.ui.fragment;

import static org.junit.Assert.assertEquals;
import static uk.co.braratra.android.library.ui.SDIMusicScreensTestSupport.idle;
import static uk.co.braratra.android.library.ui.SDIMusicScreensTestSupport.rowTexts;

import android.widget.ImageView;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import uk.co.braratra.android.R;
import uk.co.braratra.android.SDITestServer;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.eo.SDIEoTestSupport;
import uk.co.braratra.android.library.eo.SDIUserActionTimestamp;
import uk.co.braratra.android.library.eo.SDIWishlistProduct;
import uk.co.braratra.android.library.ui.SDIMusicScreensTestSupport;
import uk.co.braratra.android.library.ui.SDIShopScreens;
import uk.co.braratra.android.library.eo.database.job.SDIAddOrRemoveProductsWishlistJob;
import uk.co.braratra.android.library.ui.SDIMusicWishlistListActivity;

@RunWith(RobolectricTestRunner.class)
public class SDIMusicWishlistListFragmentTest {

    static {
        SDITestServer.start();
    }

    /**
     * Signs ann in and wishes for Glass Orchard, here and on the server.
     */
    private static void wishForGlassOrchard() throws Exception {
        // Syncing first gives the application model the user name the wished product is filed
        // under.
        SDIMusicScreensTestSupport.syncLocker();
        final SDIWishlistProduct wished = new SDIWishlistProduct();
        wished.setReleaseId(505);
        wished.setReleaseTitle("Glass Orchard");
        // The product is filed under the signed-in user, so the per-user lookups below find it.
        wished.setUser(SDIApplication.getApplicationModel().getUserName());
        // what the shop's wishlist button runs
        new SDIAddOrRemoveProductsWishlistJob().runJob(RuntimeEnvironment.getApplication(), SDIAddOrRemoveProductsWishlistJob.createAddProductsBundle(Arrays.asList(wished)), null, null);
    }

    @Test
    public void wishlistScreenShowsTheUsersWishlist() throws Exception {
        wishForGlassOrchard();

        final SDIMusicWishlistListActivity screen = Robolectric.buildActivity(SDIMusicWishlistListActivity.class).setup().get();
        idle();
        // a release's row shows its title (with its version, which Glass Orchard lacks)
        final ListView list = (ListView) screen.findViewById(android.R.id.list);
        assertEquals(Arrays.asList("Glass Orchard"), rowTexts(list));
        // with its cover, which the shop's release gives
        SDIShopScreens.awaitImage((ImageView) list.getChildAt(0).findViewById(R.id.release_icon), 50);
    }

    @Test
    public void tapToRefreshShowsTheServersWishlist() throws Exception {
        wishForGlassOrchard();
        // as on another device: nothing of it stored here
        SDIWishlistProduct.deleteForUser(SDIMusicScreensTestSupport.db(), SDIApplication.getApplicationModel().getUserName());
        // Sets the wishlist's last-update stamp to 0, so nothing records that this device has
        // fetched the wishlist.
        SDIApplication.getDatabaseHelper().getUserActionTimestampDatabase().insertOrUpdateItem(new SDIUserActionTimestamp("WISHLIST_LAST_UPDATE_KEY", 0L), SDIMusicScreensTestSupport.db());

        final SDIMusicWishlistListActivity screen = Robolectric.buildActivity(SDIMusicWishlistListActivity.class).setup().get();
        idle();
        // With no rows, the empty view is what takes the tap that starts a refresh.
        screen.findViewById(R.id.empty_release_list).performClick();
        // Runs the jobs the tap started, which bring the server's wishlist into the database.
        SDIEoTestSupport.runStartedJobs();
        idle();
        assertEquals(Arrays.asList("Glass Orchard"), rowTexts((ListView) screen.findViewById(android.R.id.list)));
    }
}
