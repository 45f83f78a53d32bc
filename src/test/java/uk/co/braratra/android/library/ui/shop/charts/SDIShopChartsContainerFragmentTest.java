/*
 * Tests the shop charts container, whose pager holds the release chart at 0, the track chart at 1
 * and the artist chart at 2. The cases cover the push page key choosing the opening page, the
 * release chart loading a second batch, the artist chart being fetched once and then reused,
 * offline errors with retry, and parsing a chart release that has no download. openPush drives a
 * push message from processing, through tapping its notification, to the shop home activity. page
 * waits until a chart page shows a given text.
 */
package uk.co.braratra.android.library.ui.shop.charts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static uk.co.braratra.android.library.ui.SDIShopScreens.awaitText;
import static uk.co.braratra.android.library.ui.SDIShopScreens.texts;

import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

import nz.co.jsalibrary.android.background.JSABackgroundJob;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import uk.co.braratra.android.R;
import uk.co.braratra.android.SDITestServer;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.eo.application.job.SDIProcessPushNotificationJob;
import uk.co.braratra.android.library.ui.SDIShopHomeActivity;
import uk.co.braratra.android.library.ui.SDIShopScreens;
import uk.co.braratra.android.library.util.SDIChartsUtil;
import uk.co.braratra.android.library.util.SDISimpleFragmentPagerAdapter;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class SDIShopChartsContainerFragmentTest {

    static final SDITestServer SERVER = SDITestServer.start();

    @Test
    public void aTopTracksPushOpensTheChartsTracksThenReleasesPageOnAndArtists() throws Exception {
        // the stand-in's GB shop has a release chart of 25: two pages of 20
        SDIShopScreens.useShop("GB", "42");
        // A one-element array lets the anonymous receiver increase a count that the test reads.
        final int[] artistFetches = new int[1];
        final BroadcastReceiver counter = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                artistFetches[0]++;
            }
        };
        // Counts broadcasts of the action sent when an artist chart fetch starts.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(counter, new IntentFilter("uk.co.braratra.android.library.shop.STARTED_FETCH_CHART_ARTISTS"));
        // A top_tracks push opens the charts on page 1, the track chart.
        SDIShopChartsContainerFragment charts = openPush("top_tracks");
        ViewPager pager = (ViewPager) charts.getView().findViewById(R.id.viewpager);
        assertEquals(1, pager.getCurrentItem());
        final List<String> tracks = page(charts, 1, "Breakwater");
        // Each chart row reads as position, title, artist and price; the first four texts are the
        // first track.
        assertEquals("[1, Low Tide, The Quayside, £0.99]", tracks.subList(0, 4).toString());

        // Switches to the release chart without animation.
        pager.setCurrentItem(0, false);
        // the first page fills the screen: its end loads the second
        final List<String> releases = page(charts, 0, "25");
        // From "21" to the end are the five later rows, four texts each, twenty texts in all.
        assertEquals(releases.subList(releases.indexOf("21"), releases.size()).toString(),
                "[21, Harbour Lights, The Quayside, £7.99, 22, Glass Orchard, Marla Voss, £8.99, 23, Northern Roads, Ada Fenn, £6.99, "
                        + "24, Tidewater, The Quayside, £0.99, 25, Static Bloom, Kilns, £1.49]");
        // Reset so that only fetches caused by showing page 2 are counted.
        artistFetches[0] = 0;
        pager.setCurrentItem(2, false);
        // Four artists, each as position then name.
        final String artists = "[1, The Quayside, 2, Marla Voss, 3, Ada Fenn, 4, Kilns]";
        assertEquals(artists, page(charts, 2, "Kilns").toString());
        // its one page was asked for once, though its list was laid out again while it loaded
        assertEquals(1, artistFetches[0]);

        // opened again, the artist chart is not modified: the stored artists show
        charts = openPush("top_albums");
        pager = (ViewPager) charts.getView().findViewById(R.id.viewpager);
        // A top_albums push opens on page 0, the release chart.
        assertEquals(0, pager.getCurrentItem());
        pager.setCurrentItem(2, false);
        // The same four artists show again on the second opening.
        assertEquals(artists, page(charts, 2, "Kilns").toString());
        // Unregistered so the counter does not outlive the test.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).unregisterReceiver(counter);
    }

    @Test
    public void offlineTheAlbumAndArtistChartsShowTheirErrorAndTheirRetryLoadsThem() throws Exception {
        SDIShopScreens.useShop();
        // The expected error text comes from resources, so the check follows the string.
        final String lost = RuntimeEnvironment.getApplication().getString(R.string.connectivity_lost_try_again);
        // A holder array so the lambda can hand the fragment out.
        final SDIShopChartsContainerFragment[] charts = new SDIShopChartsContainerFragment[1];
        SDIShopScreens.offline(() -> {
            charts[0] = openPush("top_albums");
            // Inside offline, waits for the release page, mFragments index 0, to show the
            // connectivity error.
            awaitText(charts[0].mFragments.get(0).getView(), lost);
        });
        // back online, its retry loads it
        final View albums = charts[0].mFragments.get(0).getView();
        // Back online, retry loads the chart; its first row is position 1, Harbour Lights.
        albums.findViewById(R.id.retry_button).performClick();
        awaitText(albums, "Static Bloom");
        assertEquals("[1, Harbour Lights, The Quayside, $7.99]", texts(albums).subList(0, 4).toString());

        // nothing stored: the artist chart shows its error too
        SDIShopScreens.offline(() -> {
            ((ViewPager) charts[0].getView().findViewById(R.id.viewpager)).setCurrentItem(2, false);
            // No artist chart was loaded in this test, so page 2 shows the same error while
            // offline.
            awaitText(charts[0].mFragments.get(2).getView(), lost);
        });
        final View artists = charts[0].mFragments.get(2).getView();
        artists.findViewById(R.id.retry_button).performClick();
        awaitText(artists, "Kilns");
        // The first two artists, as position and name.
        assertEquals("[1, The Quayside, 2, Marla Voss]", texts(artists).subList(0, 4).toString());
    }

    @Test
    public void aReleaseWithoutADownloadStillMakesTheReleaseChart() throws Exception {
        // The XML has a release with a title and no download element; it still parses into one
        // chart release.
        final SDIChartsUtil.ChartReleaseResponse response = SDIApplication.getSerializer().read(SDIChartsUtil.ChartReleaseResponse.class,
                "<response status=\"ok\"><chart><chartItem><position>1</position><release id=\"7\"><title>Low Tide</title></release></chartItem></chart></response>");
        assertEquals("Low Tide", response.mChartReleases.get(0).getTitle());
    }

    /** A push message of the shop page, processed and its notification opened: the charts on the tab it shows. */
    private static SDIShopChartsContainerFragment openPush(final String page) {
        final Context context = RuntimeEnvironment.getApplication();
        // The page_key extra chooses which charts page opens; the other extras form the message
        // the push job processes.
        final Intent message = new Intent().putExtra("message_type", "release_list_message").putExtra("message_title", "Charts")
                .putExtra("message_text", "New").putExtra("page_key", page);
        // Runs the job with a main-looper handler; the job posts the notification that is read
        // next.
        JSABackgroundJob.Helper.executeJob(new SDIProcessPushNotificationJob(context), context, SDIProcessPushNotificationJob.createBundle(message),
                new Handler(Looper.getMainLooper()), null);
        final NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Calls the open receiver with the notification's content intent, as a tap would, and this
        // starts the shop home activity.
        new SDIProcessPushNotificationJob.MessagePushNotificationOpenBroadcastReceiver().onReceive(context,
                shadowOf(shadowOf(notifications).getNotification(8).contentIntent).getSavedIntent());
        final Intent intent = shadowOf((Application) context).getNextStartedActivity();
        // Builds shop home with that intent; its pager must be on tab 1, the charts container.
        final ViewPager tabs = (ViewPager) Robolectric.buildActivity(SDIShopHomeActivity.class, intent).setup().get().findViewById(R.id.shop_home_viewpager);
        assertEquals(1, tabs.getCurrentItem());
        return (SDIShopChartsContainerFragment) ((SDISimpleFragmentPagerAdapter) tabs.getAdapter()).getFragment(1);
    }

    private static List<String> page(final SDIShopChartsContainerFragment charts, final int index, final String last) throws Exception {
        // await polls until the page's texts contain last, then the texts are read again to return
        // them.
        SDIShopScreens.await(() -> texts(charts.mFragments.get(index).getView()).contains(last));
        return texts(charts.mFragments.get(index).getView());
    }
}
