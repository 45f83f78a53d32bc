/*
 * Tests the downloader from queue to stored file, along with the notifications it posts, and
 * provides helpers other tests reuse. Robolectric only records started services, so
 * runStartedServices drains the recorded intents and runs each job-intent service on the main
 * looper until it stops itself. signInWithStorage combines sign-in, locker sync, a Wi-Fi
 * connection and a media-mounted broadcast. Tests then queue locker tracks, poll the download
 * row's state with awaitState, and read posted notifications by id. The cases are a resumed
 * download, network and storage errors cleared by their broadcasts, and a download marked failed.
 */
package uk.co.braratra.android.library.download;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import nz.co.jsalibrary.android.background.JSABackgroundJobIntentService;

import uk.co.braratra.android.R;
import uk.co.braratra.android.SDITestServer;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.datahub.SDIDataHubTest;
import uk.co.braratra.android.library.eo.SDIDownloadTrack;
import uk.co.braratra.android.library.eo.SDITrack;
import uk.co.braratra.android.library.eo.database.model.SDIDbeCacheTrack;
import uk.co.braratra.android.library.stream.SDIMediaServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Downloads of the user's purchases, queued as the app queues them, from the server stand-in into
 * the storage folder the app stores when the device's storage is mounted.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class SDIDownloaderTest {

    /**
     * Kept so the expected audio bytes can be compared with the downloaded file.
     */
    private static final SDITestServer SERVER = SDITestServer.start();

    /**
     * Runs the job services the app has started, as the system would (on the main thread), until
     * none is left.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void runStartedServices() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        // Each call pops one recorded intent, so services started by the services run here are
        // drained too. Intents for any other kind of service are dropped.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            final Class<?> type = Class.forName(intent.getComponent().getClassName());
            if (JSABackgroundJobIntentService.class.isAssignableFrom(type)) {
                // A copy is needed because the lambda cannot capture intent, which the loop
                // reassigns.
                final Intent started = intent;
                // Creating and starting the service on the main thread matches how the system runs
                // services; the start id is 1.
                final ServiceController<? extends Service> controller = onMainThread(() -> Robolectric.buildService((Class) type, started).create().startCommand(0, 1));
                final long end = System.currentTimeMillis() + 20000;
                // Polls every 5 ms until the service calls stopSelf with id 1, giving up after 20
                // s. The service is destroyed either way.
                while (shadowOf(controller.get()).getStopSelfId() != 1 && System.currentTimeMillis() < end) {
                    Thread.sleep(5);
                }
                onMainThread(controller::destroy);
            }
        }
    }

    /**
     * Posts the work to the main looper's handler and waits up to 20 s. A failure in the callable
     * surfaces as an ExecutionException, and the deadline as a TimeoutException. Called from the
     * main thread itself, the post could not run until the wait ended.
     */
    private static <T> T onMainThread(final Callable<T> callable) throws Exception {
        final FutureTask<T> task = new FutureTask<T>(callable);
        new Handler(Looper.getMainLooper()).post(task);
        return task.get(20, TimeUnit.SECONDS);
    }

    /**
     * Signs the user in, syncs the locker, and puts the device on Wi-Fi with its storage mounted,
     * as the app sees them.
     */
    public static void signInWithStorage(final String email, final String password) throws Exception {
        setOnline(true);
        SDIDataHubTest.signIn(email, password);
        SDIDataHubTest.syncLocker();
        // Announces external storage as mounted so the app records its storage folder. The short
        // sleep lets the receiver run before the started services are drained.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(Environment.getExternalStorageDirectory())));
        Thread.sleep(200);
        runStartedServices();
    }

    /**
     * Puts the device on Wi-Fi, or takes it off every network.
     */
    public static void setOnline(final boolean online) {
        final ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means offline; otherwise a connected Wi-Fi network is reported.
        shadowOf(connectivity).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    private static SQLiteDatabase db() {
        return SDIApplication.getDatabaseHelper().getReadableDatabase();
    }

    /**
     * Each round runs started services, sleeps 20 ms and rereads the row, for up to 20 s. It
     * returns the last state seen, so a caller's equality check shows the actual state on failure.
     */
    private static int awaitState(final long trackId, final int state) throws Exception {
        final long end = System.currentTimeMillis() + 20000;
        SDIDownloadTrack downloadTrack;
        do {
            runStartedServices();
            Thread.sleep(20);
            downloadTrack = SDIDownloadTrack.getByTrackId(db(), trackId);
        } while (downloadTrack.getState() != state && System.currentTimeMillis() < end);
        return downloadTrack.getState();
    }

    private static Notification notification(final int id) {
        // Null when no notification with that id is showing, including one that has been
        // cancelled.
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    /**
     * Queues the track and runs what that starts, the notification's update a second later too.
     */
    private static void queue(final long trackSdiId) throws Exception {
        SDIApplication.getDownloadQueue().add(SDITrack.findBySdiId(db(), trackSdiId, 0).getId());
        runStartedServices();
        Thread.sleep(1500);
        runStartedServices();
    }

    @Test
    public void queuedPurchasesAreDownloadedWhenDownloadsResume() throws Exception {
        signInWithStorage("ann@example.com", "ann-pass");
        final SDITrack lowTide = SDITrack.findBySdiId(db(), 5011, 0);
        // With downloads disabled, the queued track must stay QUEUED, as checked just below.
        SDIApplication.getDownloader().setEnabled(false);

        SDIApplication.getDownloadQueue().add(lowTide.getId());
        runStartedServices();
        Thread.sleep(500);
        assertEquals(SDIDownloadTrack.STATE_QUEUED, SDIDownloadTrack.getByTrackId(db(), lowTide.getId()).getState());

        SDIApplication.getDownloader().resumeDownloads();
        assertEquals(SDIDownloadTrack.STATE_COMPLETE, awaitState(lowTide.getId(), SDIDownloadTrack.STATE_COMPLETE));
        final SDIDbeCacheTrack cacheTrack = SDIMediaServer.getPlayTrack(RuntimeEnvironment.getApplication(), db(), lowTide, true);
        assertEquals(SDIDbeCacheTrack.TrackSource.DOWNLOAD, cacheTrack.getTrackSource());
        final File file = cacheTrack.getFile(RuntimeEnvironment.getApplication());
        assertTrue(file.getPath(), file.getPath().startsWith(Environment.getExternalStorageDirectory().getPath()));
        // The file must hold exactly the bytes the server serves for that track.
        assertArrayEquals(SERVER.getAudio(5011, 17), Files.readAllBytes(file.toPath()));
        assertTrue(SDIMediaServer.isTrackCached(RuntimeEnvironment.getApplication(), db(), lowTide));
        // The wait and the further run let the downloader's later work happen, including the
        // cache-state update and the notification changes checked next.
        Thread.sleep(1500);
        runStartedServices();
        assertEquals(SDITrack.CacheState.DOWNLOAD_TRACK_CACHED, SDITrack.findById(db(), lowTide.getId()).getCacheState());
        // the downloader has stopped: the completed notification replaces the progress one
        assertNull(notification(2));
        assertEquals("1 track downloaded", notification(4).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void downloadsStoppedForWantOfNetworkSaySoUntilItIsBack() throws Exception {
        signInWithStorage("ann@example.com", "ann-pass");
        // Going offline before queuing means the download cannot start, and notification 5 reports
        // the network error.
        setOnline(false);
        queue(5011);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string._notification_cant_complete_download_network_error),
                notification(5).extras.getString(Notification.EXTRA_TEXT));

        setOnline(true);
        // Only the connectivity broadcast tells the app the network is back; after it,
        // notification 5 must be gone.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Thread.sleep(200);
        runStartedServices();
        assertNull(notification(5));
    }

    @Test
    public void downloadsStoppedForWantOfStorageSaySoUntilItIsMounted() throws Exception {
        // Unlike signInWithStorage, no media-mounted broadcast is sent, so no storage folder is
        // known and notification 6 reports that.
        setOnline(true);
        SDIDataHubTest.signIn("ann@example.com", "ann-pass");
        SDIDataHubTest.syncLocker();
        queue(5011);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string._notification_cant_complete_download_storage_folder_error),
                notification(6).extras.getString(Notification.EXTRA_TEXT));

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(Environment.getExternalStorageDirectory())));
        Thread.sleep(200);
        runStartedServices();
        assertNull(notification(6));
    }

    @Test
    public void aRefusedDownloadIsMarkedFailed() throws Exception {
        signInWithStorage("ann@example.com", "ann-pass");
        final SDITrack lowTide = SDITrack.findBySdiId(db(), 5011, 0);
        // Switches the stored user to another account before Ann's locker track is queued; the
        // download must then end in STATE_FAILED.
        SDIDataHubTest.signIn("bob@example.com", "bob-pass");

        SDIApplication.getDownloadQueue().add(lowTide.getId());

        assertEquals(SDIDownloadTrack.STATE_FAILED, awaitState(lowTide.getId(), SDIDownloadTrack.STATE_FAILED));
    }
}
