/*
 * Runs the new-releases update service as the system would start it, then checks the broadcasts it
 * sends and the rows it writes to the sdinewrelease table. The update helper registers for the
 * started, completed and failed broadcasts before posting the service's create and start command
 * to the main looper, so no early broadcast is missed. The test thread then blocks on the returned
 * queue. The second test calls parseResponse directly after a successful update; the third
 * switches the network off first.
 */
package uk.co.braratra.android.library.service;

import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;

import uk.co.braratra.android.SDITestServer;
import uk.co.braratra.android.library.R;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.datahub.SDIDataHubTest;
import uk.co.braratra.android.library.download.SDIDownloaderTest;

import static org.junit.Assert.assertEquals;

/**
 * The new releases update, started as the system starts the service, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class SDINewReleasesUpdateServiceTest {

    static {
        // Started once, before the first test of this class.
        SDITestServer.start();
    }

    private static BlockingQueue<Intent> update() {
        // Registered before the service starts, so the STARTED broadcast sent at the beginning of
        // the update is caught.
        final BlockingQueue<Intent> received = SDIDataHubTest.receive("uk.co.braratra.android.library.shop.STARTED_FETCH_NEW_RELEASES",
                "uk.co.braratra.android.library.shop.COMPLETED_FETCH_NEW_RELEASES", "uk.co.braratra.android.library.service.FAILED_FETCH_NEW_RELEASES");
        final Intent update = new Intent(RuntimeEnvironment.getApplication(), SDINewReleasesUpdateService.class)
                .putExtra("uk.co.braratra.android.library.service.UPDATE_TYPE", "uk.co.braratra.android.library.service.UPDATE_TYPE_NEWRELEASES");
        // In this looper mode the test does not run on the main thread, so the service is created
        // and started by a task posted to the main looper.
        new Handler(Looper.getMainLooper()).post(() -> Robolectric.buildService(SDINewReleasesUpdateService.class, update).create().startCommand(0, 1));
        return received;
    }

    @Test
    public void theWeeksNewReleasesAreStoredAndBroadcast() throws Exception {
        final BlockingQueue<Intent> received = update();

        // The STARTED broadcast comes before COMPLETED.
        assertEquals("uk.co.braratra.android.library.shop.STARTED_FETCH_NEW_RELEASES", SDIDataHubTest.next(received).getAction());
        assertEquals("uk.co.braratra.android.library.shop.COMPLETED_FETCH_NEW_RELEASES", SDIDataHubTest.next(received).getAction());
        final List<String> titles = new ArrayList<String>();
        // Sorted by title, so the comparison does not depend on the order the rows were inserted.
        try (Cursor cursor = SDIApplication.getDatabaseHelper().getReadableDatabase().rawQuery("SELECT title FROM sdinewrelease ORDER BY title", null)) {
            while (cursor.moveToNext()) {
                titles.add(cursor.getString(0));
            }
        }
        assertEquals(List.of("Glass Orchard", "Tidewater"), titles);
    }

    @Test
    public void aReleaseThatFailsToParseKeepsTheStoredReleases() throws Exception {
        final BlockingQueue<Intent> received = update();
        // Skips the STARTED broadcast.
        SDIDataHubTest.next(received);
        // Waiting for COMPLETED means the table holds the server's two releases before the bad
        // response is parsed.
        assertEquals("uk.co.braratra.android.library.shop.COMPLETED_FETCH_NEW_RELEASES", SDIDataHubTest.next(received).getAction());

        // A release element carrying only an id cannot be parsed.
        final int error = new SDINewReleasesUpdateService().parseResponse("<?xml version=\"1.0\"?><response status=\"ok\"><releases><release id=\"x\"/></releases></response>", DisplayMetrics.DENSITY_MEDIUM);

        // The failure is reported through a string resource id, not an exception.
        assertEquals(R.string.connectivity_lost_try_again, error);
        try (Cursor cursor = SDIApplication.getDatabaseHelper().getReadableDatabase().rawQuery("SELECT COUNT(*) FROM sdinewrelease", null)) {
            cursor.moveToFirst();
            // Still 2, so the failed parse neither cleared nor replaced the stored releases.
            assertEquals(2, cursor.getInt(0));
        }
    }

    @Test
    public void offlineTheUpdateFailsAsNoNetwork() throws Exception {
        // The network is switched off before the update starts.
        SDIDownloaderTest.setOnline(false);

        // The first broadcast received is FAILED, so no STARTED broadcast comes before it when
        // offline.
        final Intent failed = SDIDataHubTest.next(update());

        assertEquals("uk.co.braratra.android.library.service.FAILED_FETCH_NEW_RELEASES", failed.getAction());
        // The default of 0 makes a missing extra fail the assertion.
        assertEquals(R.string.sdi_error_no_network_connection, failed.getIntExtra("EXTRA_ERROR_ID", 0));
    }
}
