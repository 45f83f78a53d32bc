/*
 * Robolectric tests of the download queue screen against the test server. Each test syncs the
 * locker, opens the screen, pauses downloads from the menu, and adds tracks to the shared download
 * queue by their server ids. It then runs the job services those additions started and polls the
 * list until rows appear. The first test checks that the empty-queue message hides once rows show.
 * The second also resumes downloading, waits for the track to be cached, and reopens the screen to
 * find it among the recent downloads. Because Robolectric only records service starts,
 * runStartedServices plays the system's part.
 */
package uk.co.braratra.android.library.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static uk.co.braratra.android.library.ui.SDIMusicScreensTestSupport.idle;
import static uk.co.braratra.android.library.ui.SDIMusicScreensTestSupport.rowTexts;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import java.util.Arrays;

import nz.co.jsalibrary.android.background.JSABackgroundJobIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import uk.co.braratra.android.R;
import uk.co.braratra.android.SDITestServer;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.download.SDIDownloaderTest;
import uk.co.braratra.android.library.eo.SDITrack;
import uk.co.braratra.android.library.ui.SDIDownloadTrackListActivity;
import uk.co.braratra.android.library.ui.SDIMusicScreensTestSupport;

@RunWith(RobolectricTestRunner.class)
public class SDIDownloadListFragmentTest {

    static {
        SDITestServer.start();
    }

    /**
     * Runs the job services the app started, as the system would.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void runStartedServices() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        // Takes started-service intents one at a time until none are left; services started while
        // one runs are picked up by later turns of the loop.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            final Class<?> type = Class.forName(intent.getComponent().getClassName());
            // Only job intent services are run; any other started intent is taken off the queue
            // and dropped.
            if (JSABackgroundJobIntentService.class.isAssignableFrom(type)) {
                // create then startCommand with flags 0 and start id 1 delivers the intent as the
                // system would; the raw Class cast lets buildService accept a type known only at
                // run time.
                final ServiceController<? extends Service> service = Robolectric.buildService((Class) type, intent).create().startCommand(0, 1);
                // Waits up to 20 s for the service to call stopSelf with start id 1, that is, to
                // finish its one job. Between checks it idles every 5 ms so main-thread work the
                // job posts gets to run. After the timeout the service is destroyed anyway.
                for (final long end = System.currentTimeMillis() + 20_000; shadowOf(service.get()).getStopSelfId() != 1 && System.currentTimeMillis() < end; ) {
                    Thread.sleep(5);
                    idle();
                }
                // Destroying it ends the instance, so a later intent for the same class starts a
                // fresh one.
                service.destroy();
            }
        }
    }

    @Test
    public void nothingWaitingToDownloadShowsOnlyOverAnEmptyQueue() throws Exception {
        SDIMusicScreensTestSupport.syncLocker();
        final SDIDownloadTrackListActivity screen = Robolectric.buildActivity(SDIDownloadTrackListActivity.class).setup().get();
        idle();
        // With nothing in the queue the empty-downloads message shows.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.no_downloads_textview).getVisibility());

        // Pausing first keeps the added tracks from being fetched, so they stay listed as waiting
        // rather than moving on.
        shadowOf(screen).clickMenuItem(R.id.pause_downloads_item);
        // 5011 and 5012 are server ids of locker tracks; each is looked up in the local database,
        // and the queue takes its local id.
        SDIApplication.getDownloadQueue().add(SDITrack.findBySdiId(SDIMusicScreensTestSupport.db(), 5011, 0).getId());
        SDIApplication.getDownloadQueue().add(SDITrack.findBySdiId(SDIMusicScreensTestSupport.db(), 5012, 0).getId());
        runStartedServices();
        final ListView list = (ListView) screen.findViewById(android.R.id.list);
        // Queue changes reach the list after a delay, so this polls every 50 ms for up to 5 s
        // until two rows show.
        for (final long end = System.currentTimeMillis() + 5_000; rowTexts(list).size() < 2 && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            idle();
        }
        // Rows keep the order in which the tracks were added, and the empty message is gone now
        // that rows show.
        assertEquals(Arrays.asList("Low Tide", "Gulls"), rowTexts(list));
        assertEquals(View.GONE, screen.findViewById(R.id.no_downloads_textview).getVisibility());
    }

    @Test
    public void queuedThenRecentDownloadIsListedAndTheMenuPausesAndResumes() throws Exception {
        SDIMusicScreensTestSupport.syncLocker();
        // on Wi-Fi with the storage mounted, as the downloads need
        SDIDownloaderTest.setOnline(true);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(Environment.getExternalStorageDirectory())));
        final SDIDownloadTrackListActivity screen = Robolectric.buildActivity(SDIDownloadTrackListActivity.class).setup().get();
        idle();
        shadowOf(screen).clickMenuItem(R.id.pause_downloads_item);
        idle();
        // The menu's pause reaches the app-wide downloader, not just this screen.
        assertFalse(SDIApplication.getDownloader().isEnabled());

        SDIApplication.getDownloadQueue().add(SDITrack.findBySdiId(SDIMusicScreensTestSupport.db(), 5011, 0).getId());
        runStartedServices();
        final ListView list = (ListView) screen.findViewById(android.R.id.list);
        // queue changes reach the list in 500 ms batches
        for (final long end = System.currentTimeMillis() + 5_000; rowTexts(list).isEmpty() && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            idle();
        }
        // Paused, the track is listed as waiting.
        assertEquals(Arrays.asList("Low Tide"), rowTexts(list));

        // Resuming enables the downloader, so the waiting track can now be fetched.
        shadowOf(screen).clickMenuItem(R.id.resume_downloads_item);
        idle();
        assertTrue(SDIApplication.getDownloader().isEnabled());
        final long lowTide = SDITrack.findBySdiId(SDIMusicScreensTestSupport.db(), 5011, 0).getId();
        // The download runs inside started job services. For up to 20 s this loop keeps running
        // them and re-reads the track from the database each time, until its cache state is
        // DOWNLOAD_TRACK_CACHED.
        for (final long end = System.currentTimeMillis() + 20_000; SDITrack.findById(SDIMusicScreensTestSupport.db(), lowTide).getCacheState() != SDITrack.CacheState.DOWNLOAD_TRACK_CACHED && System.currentTimeMillis() < end; ) {
            runStartedServices();
            Thread.sleep(50);
        }
        // the screen opened again lists the track among the recent downloads
        final SDIDownloadTrackListActivity again = Robolectric.buildActivity(SDIDownloadTrackListActivity.class).setup().get();
        idle();
        // The newly opened screen reads the cached track from the database and lists it.
        assertEquals(Arrays.asList("Low Tide"), rowTexts((ListView) again.findViewById(android.R.id.list)));
    }
}
