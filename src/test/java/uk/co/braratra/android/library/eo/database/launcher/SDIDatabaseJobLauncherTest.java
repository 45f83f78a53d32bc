/*
 * Robolectric tests of the database job launcher's intent services, covering the download queue,
 * restoring failed downloads, halting the download notification, and deleting tracks. setUp adds
 * one release of four tracks, which the tests index by position, and then drains the started jobs.
 * Each test enqueues work through a launcher entry point and drains it with runStartedJobs. It
 * then checks one or more of these: the download-track rows, local broadcasts caught by receivers
 * registered on LocalBroadcastManager, shadowed notifications, or the media scanner's saved paths.
 * The USER and STORE arrays select which source's download entries a query, count or restore looks
 * at.
 */
package uk.co.braratra.android.library.eo.database.launcher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.content.LocalBroadcastManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nz.co.jsalibrary.android.background.JSABackgroundJobIntentService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import uk.co.braratra.android.R;
import uk.co.braratra.android.SDITestServer;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.eo.SDIArtist;
import uk.co.braratra.android.library.eo.SDIEoTestSupport;
import uk.co.braratra.android.library.eo.SDIDownloadTrack;
import uk.co.braratra.android.library.eo.SDIFormat;
import uk.co.braratra.android.library.eo.SDIRelease;
import uk.co.braratra.android.library.eo.SDITrack;
import uk.co.braratra.android.library.eo.database.job.SDIDeleteTracksJob;
import uk.co.braratra.android.library.eo.database.job.SDIUpdateDownloadNotificationJob;
import uk.co.braratra.android.library.eo.database.model.SDIDbeCacheTrack;
import uk.co.braratra.android.library.eo.database.portal.SDIDatabaseCacheTrackPortal;
import uk.co.braratra.android.library.eo.database.portal.SDIDatabaseStorageFolderPortal;
import uk.co.braratra.android.library.model.SDIShopHomeModel;

@RunWith(RobolectricTestRunner.class)
public class SDIDatabaseJobLauncherTest {

    /**
     * One-element source filters handed to the download-track queries, counts and restores.
     */
    private static final SDIDownloadTrack.DownloadSource[] USER = {SDIDownloadTrack.DownloadSource.USER};
    private static final SDIDownloadTrack.DownloadSource[] STORE = {SDIDownloadTrack.DownloadSource.STORE};

    static {
        SDITestServer.start();
    }

    private Application mApp;
    private SQLiteDatabase mDb;
    /**
     * Ids of the four tracks setUp adds, in the order A to D.
     */
    private long[] mTrackIds;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        mDb = SDIApplication.getWritableDatabase();
        mTrackIds = SDIEoTestSupport.addRelease(mDb, SDIEoTestSupport.addArtist(mDb, "Bob Band"), 3, "A", "B", "C", "D");
        // Drains jobs already started, so later checks see only the work each test enqueues
        // itself.
        SDIEoTestSupport.runStartedJobs();
    }

    /**
     * Returns track ids in the order getDownloadTracks gives them; tests compare this order to
     * check queue positions.
     */
    private List<Long> queued(final SDIDownloadTrack.DownloadSource[] sources) {
        final List<Long> ids = new ArrayList<Long>();
        for (final SDIDownloadTrack track : SDIDownloadTrack.getDownloadTracks(mDb, sources)) {
            ids.add(track.getTrackId());
        }
        return ids;
    }

    /**
     * Each matching local broadcast is added to the returned list as it arrives, so a test reads
     * the list after draining the jobs.
     */
    private List<Intent> listen(final String action) {
        final List<Intent> broadcasts = new ArrayList<Intent>();
        LocalBroadcastManager.getInstance(mApp).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter(action));
        return broadcasts;
    }

    /**
     * Reads the content text of the notification posted under this id, through Robolectric's
     * shadows of the notification manager and the notification.
     */
    private String notificationText(final int id) {
        final NotificationManager notifications = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(shadowOf(notifications).getNotification(id)).getContentText().toString();
    }

    /**
     * Builds the constructor arguments from the index, so each entry in a test gets different
     * values; the state is set before the row is inserted.
     */
    private void addEntry(final int track, final SDIDownloadTrack.DownloadSource source, final int state) {
        final SDIDownloadTrack entry = new SDIDownloadTrack(mTrackIds[track], 300 + track, source, track);
        entry.setState(state);
        entry.insert(mDb);
    }

    @Test
    public void downloadQueueAddsLastAndFirstAndRemoves() throws Exception {
        // Track D is marked as already download-cached, so the add job is expected to leave it
        // out.
        final SDITrack downloaded = SDITrack.findById(mDb, mTrackIds[3]);
        downloaded.setCacheState(SDITrack.CacheState.DOWNLOAD_TRACK_CACHED);
        downloaded.save(mDb);

        // enqueue appends A and B and skips D. enqueueFirst then puts C at the front and leaves A
        // where it was, which gives C,A,B.
        SDIDatabaseJobLauncher.AddToDownloadQueueIntentService.enqueue(mApp, false, mTrackIds[0], mTrackIds[1], mTrackIds[3]);
        SDIEoTestSupport.runStartedJobs();
        SDIDatabaseJobLauncher.AddToDownloadQueueIntentService.enqueueFirst(mApp, false, mTrackIds[2], mTrackIds[0]);
        SDIEoTestSupport.runStartedJobs();
        // the downloaded track is left out, the queued one keeps its place
        assertEquals(Arrays.asList(mTrackIds[2], mTrackIds[0], mTrackIds[1]), queued(USER));

        // Removing A leaves C,B in the same order.
        SDIDatabaseJobLauncher.RemoveFromDownloadQueueIntentService.removeFromQueue(mApp, new long[] {mTrackIds[0]});
        SDIEoTestSupport.runStartedJobs();
        assertEquals(Arrays.asList(mTrackIds[2], mTrackIds[1]), queued(USER));
    }

    @Test
    public void tracksBoughtThisSessionAreQueuedOnceInTheLibrary() throws Exception {
        // Session purchases are held on the shop-home model. The job turns them into USER queue
        // entries in the given order and empties the session list.
        final SDIShopHomeModel session = SDIApplication.getApplicationModel().getShopHomeModel();
        session.addSessionPurchasedDownloadIds(Arrays.asList(mTrackIds[1], mTrackIds[2]));

        SDIDatabaseJobLauncher.UpdateSessionPurchasedDownloadQueueIntentService.start(mApp);
        SDIEoTestSupport.runStartedJobs();

        assertEquals(Arrays.asList(mTrackIds[1], mTrackIds[2]), queued(USER));
        assertTrue(session.getSessionPurchasedDownloadIds().isEmpty());
    }

    @Test
    public void clearDownloadQueueTakesTheUsersUnfinishedEntries() throws Exception {
        // One entry in each state: queued, failed and complete for USER, and queued for STORE.
        addEntry(0, SDIDownloadTrack.DownloadSource.USER, SDIDownloadTrack.STATE_QUEUED);
        addEntry(1, SDIDownloadTrack.DownloadSource.USER, SDIDownloadTrack.STATE_FAILED);
        addEntry(2, SDIDownloadTrack.DownloadSource.USER, SDIDownloadTrack.STATE_COMPLETE);
        addEntry(3, SDIDownloadTrack.DownloadSource.STORE, SDIDownloadTrack.STATE_QUEUED);
        // the user's entries as the clear job leaves them: the queue's change starts the download
        // notification's job up to a second later, and that clears the completed ones in its turn
        final List<List<Long>> cleared = new ArrayList<List<Long>>();
        // Takes a snapshot of the user's queue at each download_queue_modified broadcast; the
        // first snapshot is the one the assert below reads.
        LocalBroadcastManager.getInstance(mApp).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                cleared.add(queued(USER));
            }
        }, new IntentFilter("download_queue_modified"));

        SDIDatabaseJobLauncher.ClearDownloadQueueIntentService.clear(mApp);
        SDIEoTestSupport.runStartedJobs();

        // Only C, the complete entry, is in the first snapshot, so the clear took the queued and
        // failed ones. The STORE entry is untouched.
        assertEquals(Arrays.asList(mTrackIds[2]), cleared.get(0));
        assertEquals(Arrays.asList(mTrackIds[3]), queued(STORE));
    }

    @Test
    public void restoreFailedDownloadsByTrackAndBySource() throws Exception {
        addEntry(0, SDIDownloadTrack.DownloadSource.USER, SDIDownloadTrack.STATE_FAILED);
        addEntry(1, SDIDownloadTrack.DownloadSource.USER, SDIDownloadTrack.STATE_FAILED_NO_DOWNLOADS);
        addEntry(2, SDIDownloadTrack.DownloadSource.STORE, SDIDownloadTrack.STATE_FAILED);

        // Restoring by track id requeues only B's entry, which is in STATE_FAILED_NO_DOWNLOADS. A
        // stays failed, so one USER entry is queued.
        SDIDatabaseJobLauncher.RestoreFailedDownloadsIntentService.restoreFailedDownloads(mApp, mTrackIds[1]);
        SDIEoTestSupport.runStartedJobs();
        assertEquals(1, SDIDownloadTrack.countQueuedDownloads(mDb, USER));

        // Restoring by the STORE source requeues C. A's USER failure is left, so one USER failure
        // remains and none from STORE.
        SDIDatabaseJobLauncher.RestoreFailedDownloadsIntentService.restoreFailedDownloads(mApp, STORE);
        SDIEoTestSupport.runStartedJobs();
        assertEquals(1, SDIDownloadTrack.countFailedDownloads(mDb, USER));
        assertEquals(0, SDIDownloadTrack.countFailedDownloads(mDb, STORE));
    }

    @Test
    public void haltedDownloadsClearTheCompletedAndTellTheUser() throws Exception {
        addEntry(0, SDIDownloadTrack.DownloadSource.USER, SDIDownloadTrack.STATE_COMPLETE);
        addEntry(1, SDIDownloadTrack.DownloadSource.USER, SDIDownloadTrack.STATE_COMPLETE);
        addEntry(2, SDIDownloadTrack.DownloadSource.STORE, SDIDownloadTrack.STATE_COMPLETE);

        // The halt bundle stops the downloads. Both completed USER entries are cleared and counted
        // in the notification text, while the STORE entry stays.
        JSABackgroundJobIntentService.enqueue(mApp, SDIDatabaseJobLauncher.UpdateDownloadNotificationIntentService.class, SDIUpdateDownloadNotificationJob.createHaltBundle());
        SDIEoTestSupport.runStartedJobs();

        assertEquals(0, SDIDownloadTrack.countCompletedDownloads(mDb, USER));
        assertEquals(1, SDIDownloadTrack.countCompletedDownloads(mDb, STORE));
        assertEquals("2 tracks downloaded", notificationText(4));
    }

    @Test
    public void deleteTracksRemovesRowsFilesAndTellsTheApp() throws Exception {
        // The storage folders are stored before the download cache track is inserted below.
        SDIDatabaseJobLauncher.UpdateStorageFoldersIntentService.updateStorageFolders(mApp);
        SDIEoTestSupport.runStartedJobs();

        // a device track with its file, the only track of its release and artist
        final SDIRelease album = new SDIRelease();
        // The release and the track get the same file type value; the last test in this class sets
        // it on the tracks it deletes as device tracks.
        album.setFileType(1);
        album.insert(mDb);
        final File deviceFile = new File(mApp.getExternalFilesDir(null), "song.mp3");
        assertTrue(deviceFile.createNewFile());
        final SDITrack deviceTrack = new SDITrack();
        deviceTrack.setFileType(1);
        deviceTrack.setReleaseId(album.getId());
        // The file name and the parent directory together locate deviceFile, which must be gone
        // once the job runs.
        deviceTrack.setFileName(deviceFile.getName());
        deviceTrack.setDirectoryName(deviceFile.getParent());
        deviceTrack.insert(mDb);
        // a locker track with a downloaded copy
        final SDIDatabaseCacheTrackPortal cachePortal = new SDIDatabaseCacheTrackPortal(SDIApplication.getDatabaseHelper(),
                SDIApplication.getObjectGraph().get(SDIDatabaseStorageFolderPortal.class));
        final File download = cachePortal.insertCacheTrack(mDb, Long.toString(mTrackIds[0]), SDIFormat.getBySdiId(26L, mDb), SDIDbeCacheTrack.TrackSource.DOWNLOAD,
                SDIDbeCacheTrack.CacheState.COMPLETE, 0, null, null).getFile(mApp);
        assertTrue(download.createNewFile());

        // A queued USER entry for the locker track, which the delete is expected to remove too.
        addEntry(0, SDIDownloadTrack.DownloadSource.USER, SDIDownloadTrack.STATE_QUEUED);
        final List<Intent> broadcasts = listen("local_tracks_deleted");
        // One job deletes both kinds of track. For the device track, its row, file and now-empty
        // release go. For the locker track, the row stays, and only its cache rows, file and queue
        // entry are removed.
        JSABackgroundJobIntentService.enqueue(mApp, SDIDatabaseJobLauncher.DeleteTracksIntentService.class,
                SDIDeleteTracksJob.createTrackArgs(new long[] {deviceTrack.getId(), mTrackIds[0]}));
        SDIEoTestSupport.runStartedJobs();

        assertNull(SDITrack.findById(mDb, deviceTrack.getId()));
        assertNull(SDIRelease.findById(mDb, album.getId()));
        assertNotNull(SDITrack.findById(mDb, mTrackIds[0]));
        assertTrue(cachePortal.getCacheTracks(mDb, Long.toString(mTrackIds[0])).isEmpty());
        assertNull(SDIDownloadTrack.getByTrackId(mDb, mTrackIds[0]));
        assertFalse(deviceFile.exists());
        assertFalse(download.exists());
        // The deleted device file's path was handed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(deviceFile.getAbsolutePath()));
        // Exactly one local_tracks_deleted broadcast is sent. It lists only the device track, not
        // the locker track, whose row remains.
        assertEquals(1, broadcasts.size());
        assertArrayEquals(new long[] {deviceTrack.getId()}, broadcasts.get(0).getLongArrayExtra("broadcast_extra_track_ids"));
    }

    @Test
    public void queueChangesAreToldOnlyWhenTheQueueChanged() throws Exception {
        final List<Intent> told = listen("download_queue_modified");
        SDIDatabaseJobLauncher.AddToDownloadQueueIntentService.enqueue(mApp, false, mTrackIds[0], mTrackIds[1]);
        SDIEoTestSupport.runStartedJobs();
        // The first add changes the queue, so exactly one broadcast is sent.
        assertEquals(1, told.size());

        // a queued track is not queued again, an unknown one not at all, unless asked to requeue
        SDIDatabaseJobLauncher.AddToDownloadQueueIntentService.enqueueLast(mApp, false, mTrackIds[0], 9999L);
        // Removing C, which was never queued, and restoring B, which has not failed, change
        // nothing either, so the count stays at one.
        SDIDatabaseJobLauncher.RemoveFromDownloadQueueIntentService.removeFromQueue(mApp, new long[] {mTrackIds[2]});
        SDIDatabaseJobLauncher.RestoreFailedDownloadsIntentService.restoreFailedDownloads(mApp, mTrackIds[1]);
        SDIEoTestSupport.runStartedJobs();
        assertEquals(1, told.size());
        // With requeue true, A is queued again behind B. This changes the queue, so a second
        // broadcast is sent and the order becomes B,A.
        SDIDatabaseJobLauncher.AddToDownloadQueueIntentService.enqueue(mApp, true, mTrackIds[0]);
        SDIEoTestSupport.runStartedJobs();
        assertEquals(2, told.size());
        assertEquals(Arrays.asList(mTrackIds[1], mTrackIds[0]), queued(USER));
    }

    @Test
    public void haltedDownloadsWithFailuresTellTheErrorAndKeepTheFailed() throws Exception {
        addEntry(0, SDIDownloadTrack.DownloadSource.USER, SDIDownloadTrack.STATE_COMPLETE);
        addEntry(1, SDIDownloadTrack.DownloadSource.USER, SDIDownloadTrack.STATE_FAILED);

        JSABackgroundJobIntentService.enqueue(mApp, SDIDatabaseJobLauncher.UpdateDownloadNotificationIntentService.class, SDIUpdateDownloadNotificationJob.createHaltBundle());
        SDIEoTestSupport.runStartedJobs();

        // The failed entry stays in the user's queue, and the notification shows the
        // can't-complete error string instead of a count.
        assertEquals(Arrays.asList(mTrackIds[1]), queued(USER));
        assertEquals(mApp.getString(R.string._notification_cant_complete_download_error), notificationText(4));
    }

    @Test
    public void deletingDeviceTracksKeepsTheReleaseAndArtistOthersStillUse() throws Exception {
        // Three tracks on two releases of one artist. Each is given the device file type and
        // saved, so it can be deleted as a device track.
        final long artistId = SDIEoTestSupport.addArtist(mDb, "Device Duo");
        final long[] first = SDIEoTestSupport.addRelease(mDb, artistId, 11, "One", "Two");
        final long[] second = SDIEoTestSupport.addRelease(mDb, artistId, 12, "Three");
        for (final long trackId : new long[] {first[0], first[1], second[0]}) {
            final SDITrack track = SDITrack.findById(mDb, trackId);
            track.setFileType(1);
            track.save(mDb);
        }
        final long firstRelease = SDITrack.findById(mDb, first[0]).getReleaseId();
        final List<Intent> releasesGone = listen("local_releases_deleted");
        final List<Intent> artistsGone = listen("local_artists_deleted");

        // Deleting one of the first release's two tracks keeps the release, and no
        // releases-deleted broadcast is sent.
        JSABackgroundJobIntentService.enqueue(mApp, SDIDatabaseJobLauncher.DeleteTracksIntentService.class, SDIDeleteTracksJob.createTrackArgs(new long[] {first[0]}));
        SDIEoTestSupport.runStartedJobs();
        assertNotNull(SDIRelease.findById(mDb, firstRelease));
        assertTrue(releasesGone.isEmpty());

        // Deleting its second track removes the release and broadcasts the release's id. The
        // artist stays, because the second release still uses it.
        JSABackgroundJobIntentService.enqueue(mApp, SDIDatabaseJobLauncher.DeleteTracksIntentService.class, SDIDeleteTracksJob.createTrackArgs(new long[] {first[1]}));
        SDIEoTestSupport.runStartedJobs();
        assertNull(SDIRelease.findById(mDb, firstRelease));
        assertArrayEquals(new long[] {firstRelease}, releasesGone.get(0).getLongArrayExtra("broadcast_extra_release_ids"));
        assertNotNull(SDIArtist.findById(mDb, artistId));
        assertTrue(artistsGone.isEmpty());
    }
}
