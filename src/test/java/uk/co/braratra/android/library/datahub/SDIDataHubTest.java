/*
 * Exercises the data hub's background work end to end against the test server and Robolectric's
 * database: locker sync, local media scan, genre fetch, artist search and playlist sync. The
 * public static helpers are reused by other test classes. signIn stores the server token on the
 * application model, receive queues matching broadcasts sent globally or in-process, and
 * syncLocker starts a sync and blocks until its result broadcast arrives. In instrumentation
 * looper mode the main looper runs on its own thread, so tests wait on blocking queues and polling
 * loops instead of idling it. A nested content provider plays the device's media store.
 */
package uk.co.braratra.android.library.datahub;

import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import uk.co.braratra.android.SDITestServer;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.download.SDIDownloaderTest;
import uk.co.braratra.android.library.eo.SDIEoTestSupport;
import uk.co.braratra.android.library.eo.SDIGenre;
import uk.co.braratra.android.library.eo.SDIPlaylist;
import uk.co.braratra.android.library.eo.SDIRelease;
import uk.co.braratra.android.library.eo.SDITrack;
import uk.co.braratra.android.library.eo.database.job.playlist.SDIAddTracksToPlaylistJob;
import uk.co.braratra.android.library.playlist.SDIPlayableDataPlaylistTrack;
import uk.co.braratra.android.library.ui.helper.SDIPlayableItem;
import uk.co.braratra.commons.eo.server.login.SCMLoginUserJob;
import uk.co.braratra.commons.eo.server.login.launcher.SCMServerLoginJobLauncher;
import uk.co.braratra.commons.eo.server.playlist.launcher.SCMServerPlaylistJobLauncher;
import uk.co.braratra.commons.server.object.SCMServerPlaylist;
import uk.co.braratra.commons.server.object.SCMServerPlaylistCloudTrack;
import uk.co.braratra.commons.util.SCMServerUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The data hub's syncs, started as the app starts them, against the server stand-in. The tests run
 * off the main looper's thread, as the app's jobs do.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class SDIDataHubTest {

    static {
        SDITestServer.start();
    }

    /**
     * Awaited after both the locker sync and the local scan; the action is spelled out as a string
     * rather than taken from a constant.
     */
    private static final String PAGE_PROCESSED = "uk.co.braratra.android.library.service.LOCKER_ACTION_PAGE_PROCESSED";

    /**
     * Signs the user in as the sign-in screen does: the server's token is stored with the user.
     */
    public static SCMServerUtil.ServerAccessToken signIn(final String email, final String password) {
        final SCMLoginUserJob.Result result = SDIApplication.getObjectGraph().get(SCMServerLoginJobLauncher.class).loginUser(email, password, "34");
        // Stores the returned token and secret with the email on the application model, where
        // later syncs read the user from.
        SDIApplication.getApplicationModel().setUser(null, email, result.getAccessToken().getToken(), result.getAccessToken().getTokenSecret());
        return result.getAccessToken();
    }

    /**
     * @return the broadcasts (global and in-process) of the actions sent from now on
     */
    public static BlockingQueue<Intent> receive(final String... actions) {
        // Unbounded, so the receiver's add never blocks the thread delivering broadcasts.
        final BlockingQueue<Intent> received = new LinkedBlockingQueue<Intent>();
        final IntentFilter filter = new IntentFilter();
        for (final String action : actions) {
            filter.addAction(action);
        }
        final BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                received.add(intent);
            }
        };
        // The same receiver is registered globally and with the local manager, so an action sent
        // both ways is queued twice.
        RuntimeEnvironment.getApplication().registerReceiver(receiver, filter);
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(receiver, filter);
        return received;
    }

    public static Intent next(final BlockingQueue<Intent> received) throws InterruptedException {
        // Waits up to 20 s. A timeout returns null, which fails the test with "no broadcast"
        // instead of hanging.
        final Intent intent = received.poll(20, TimeUnit.SECONDS);
        assertNotNull("no broadcast", intent);
        return intent;
    }

    /**
     * Syncs the signed-in user's locker as the sign-in screen starts it.
     */
    public static Intent syncLocker() throws InterruptedException {
        // Registering before the sync starts means a fast result cannot be sent before anyone
        // listens.
        final BlockingQueue<Intent> received = receive(SDIDataHubCallbacks.ACTION_LOCKER_SYNC_RESULT);
        SDIApplication.startLockerSync(false);
        return next(received);
    }

    private static SQLiteDatabase db() {
        return SDIApplication.getDatabaseHelper().getReadableDatabase();
    }

    @Test
    public void lockerSyncStoresTheUsersPurchases() throws Exception {
        signIn("ann@example.com", "ann-pass");
        final BlockingQueue<Intent> pages = receive(PAGE_PROCESSED);

        // The result broadcast must carry EXTRA_COMPLETE set to true.
        assertTrue(syncLocker().getBooleanExtra(SDIDataHubCallbacks.EXTRA_COMPLETE, false));

        assertEquals(PAGE_PROCESSED, next(pages).getAction());
        // The last argument is 0 for locker items in this file and 1 for items stored by the
        // device scan.
        final SDIRelease harbour = SDIRelease.findBySdiId(db(), 501, 0);
        assertEquals("Harbour Lights", harbour.getTitle());
        assertEquals("Quay Records", harbour.getLabel());
        assertEquals(2, SDITrack.getAllTracksForRelease(db(), harbour.getId()).size());
        assertEquals("Gulls", SDITrack.findBySdiId(db(), 5012, 0).getTitle());
        assertEquals("Ember", SDITrack.findBySdiId(db(), 5031, 0).getTitle());
        // Release 505 must not be stored by this sync.
        assertNull(SDIRelease.findBySdiId(db(), 505, 0));
        // The model's syncing flag must be cleared once the result has been broadcast.
        assertFalse(SDIApplication.getApplicationModel().isSyncing());
    }

    @Test
    public void lockerSyncFailsWithoutAUsableToken() throws Exception {
        Intent result = syncLocker();
        assertTrue(result.getBooleanExtra(SDIDataHubCallbacks.EXTRA_ERROR, false));
        // The default here is true, so this passes only if the extra is present and set to false.
        assertFalse(result.getBooleanExtra(SDIDataHubCallbacks.EXTRA_COMPLETE, true));
        // The message is read from the throwable the sync logged, not from the broadcast.
        assertEquals("user not logged in", lastSyncError().getMessage());

        // a token the server does not know: its error response is no locker page
        SDIApplication.getApplicationModel().setUser(null, "ann@example.com", "made-up", "secret");
        result = syncLocker();
        assertTrue(result.getBooleanExtra(SDIDataHubCallbacks.EXTRA_ERROR, false));
        // The message is also the assertion's text, so a failure shows what the sync actually
        // logged.
        assertTrue(lastSyncError().getMessage(), lastSyncError().getMessage().startsWith("invalid response"));
    }

    /**
     * Walks the tag's log entries in order and keeps the last throwable seen. Entries without one
     * do not clear an earlier throwable, and the result is null if nothing under the tag logged
     * one.
     */
    private static Throwable lastSyncError() {
        Throwable error = null;
        for (final ShadowLog.LogItem item : ShadowLog.getLogsForTag("SDIDataHubCallbacks")) {
            error = item.throwable != null ? item.throwable : error;
        }
        return error;
    }

    @Test
    public void localScanStoresTheDevicesMusicAndDropsWhatIsGone() throws Exception {
        final MediaStoreStandIn mediaStore = new MediaStoreStandIn();
        // Registers the provider under the "media" authority, so the scan's media-store queries
        // are answered by it.
        ShadowContentResolver.registerProviderInternal("media", mediaStore);
        mediaStore.add(11, "Road Song", 215400);
        mediaStore.add(12, "Rain", 187000);
        mediaStore.add(13, "Gone", 1000);
        // Row index 2 is track 13, and column 8 holds its file path. Deleting the file leaves a
        // row whose file is gone, which the scan must skip (checked below).
        new File((String) mediaStore.rows.get(2)[8]).delete();

        scanLocalMusic();
        // The 8 is the album id in column 5 of every row; the title in column 4 becomes the
        // release title.
        final SDIRelease tapes = SDIRelease.findBySdiId(db(), 8, 1);
        assertEquals("Home Tapes", tapes.getTitle());
        assertEquals(2, SDITrack.getAllTracksForRelease(db(), tapes.getId()).size());
        // Duration arrives as 215400 ms and is stored as 215, in whole seconds.
        assertEquals(215, SDITrack.findBySdiId(db(), 11, 1).getDuration());
        assertNull(SDITrack.findBySdiId(db(), 13, 1));

        // subList(1, 3) covers rows 1 and 2, tracks 12 and 13; clearing it leaves only track 11,
        // so the rescan must drop track 12.
        mediaStore.rows.subList(1, 3).clear();
        scanLocalMusic();
        assertNull(SDITrack.findBySdiId(db(), 12, 1));
        assertNotNull(SDITrack.findBySdiId(db(), 11, 1));
    }

    @Test
    public void localScanAfterALockerSyncKeepsTheLocker() throws Exception {
        signIn("ann@example.com", "ann-pass");
        syncLocker();
        final MediaStoreStandIn mediaStore = new MediaStoreStandIn();
        ShadowContentResolver.registerProviderInternal("media", mediaStore);
        mediaStore.add(11, "Road Song", 215400);

        scanLocalMusic();

        // The device scan must add its track without removing what the locker sync stored.
        assertNotNull("the locker's track", SDITrack.findBySdiId(db(), 5012, 0));
        assertNotNull("the device's track", SDITrack.findBySdiId(db(), 11, 1));
    }

    /**
     * Waits for the first page-processed broadcast, then polls the syncing flag every 20 ms for up
     * to 20 s. If the flag is still set at the deadline, this returns without failing.
     */
    private static void scanLocalMusic() throws InterruptedException {
        final BlockingQueue<Intent> received = receive(PAGE_PROCESSED);
        SDIApplication.scanLocalMusic(false);
        next(received);
        final long end = System.currentTimeMillis() + 20000;
        while (SDIApplication.getApplicationModel().isSyncing() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }

    @Test
    public void genresAreFetchedIntoTheDatabase() {
        // Blocks the test thread until the hub's single emits the list or fails.
        final List<? extends SDIGenre> genres = SDIApplication.getDataHub().getGenres().toBlocking().value();

        final List<String> names = new ArrayList<String>();
        for (final SDIGenre genre : genres) {
            names.add(genre.getName());
        }
        assertTrue(names.toString(), names.contains("Rock") && names.contains("Electronic"));
        // The per-genre count is read back from the database after the fetch.
        assertEquals(2, SDIGenre.findBySdiId("folk").getCount());
    }

    @Test
    public void genresCannotBeHadOffline() {
        // Clears the active network, so the hub sees the device as offline.
        SDIDownloaderTest.setOnline(false);

        try {
            SDIApplication.getDataHub().getGenres().toBlocking().value();
            fail("genres offline");
        } catch (final RuntimeException e) {
            // The hub's error message arrives as the cause of the runtime exception thrown by the
            // blocking call.
            assertEquals("unable to retrieve genres", e.getCause().getMessage());
        }
    }

    @Test
    public void artistSearchListsTheTracksOfTheArtistsThatHaveSome() {
        final SQLiteDatabase db = SDIApplication.getDatabaseHelper().getWritableDatabase();
        // an artist of a release but of no track
        SDIEoTestSupport.addRelease(db, SDIEoTestSupport.addArtist(db, "Nora Bell"), 91);
        // Two tracks, "Lark" and "Wren", under the second matching artist.
        SDIEoTestSupport.addRelease(db, SDIEoTestSupport.addArtist(db, "Nora Vale"), 92, "Lark", "Wren");

        // singleOrDefault(null) turns an empty result into null, which the next assertion catches.
        final List<SDIPlayableItem> found = SDIApplication.getDataHub().searchByArtist("Nora").toBlocking().singleOrDefault(null);
        assertNotNull(found);
        // Two items: Nora Vale's two tracks. Nora Bell matches the query but contributes nothing.
        assertEquals(2, found.size());
    }

    @Test
    public void playlistSyncBringsBothSidesToTheSameTracks() throws Exception {
        final SCMServerUtil.ServerAccessToken token = signIn("ann@example.com", "ann-pass");
        syncLocker();
        final SDIDataHub hub = SDIApplication.getDataHub();
        final SDIPlaylist evening = hub.createPlaylist("Evening Mix", -1L).toBlocking().single();
        // Puts the locker track 5012 ("Gulls") into the new device playlist so the sync has
        // something to upload.
        new SDIAddTracksToPlaylistJob().addTracks(RuntimeEnvironment.getApplication(), evening, new long[] { SDITrack.findBySdiId(db(), 5012, 0).getId() });

        assertTrue(hub.syncPlaylists().toBlocking().single());

        // "Sunday" reaches the device from the server side with one track.
        final List<SDIPlayableDataPlaylistTrack> sunday = hub.getPlaylistTracks(SDIPlaylist.findByName("Sunday").getId()).toBlocking().single();
        assertEquals(1, sunday.size());
        assertEquals("Low Tide", sunday.get(0).getTrackTitle());
        final SCMServerPlaylistJobLauncher server = SDIApplication.getObjectGraph().get(SCMServerPlaylistJobLauncher.class);
        SCMServerPlaylist onServer = null;
        // Finds the server's full copy of the device-made playlist, matched by name, to check what
        // was uploaded.
        for (final SCMServerPlaylist playlist : server.getUserPlaylists(token).getPlaylists()) {
            if (playlist.getName().equals("Evening Mix")) {
                onServer = server.getPlaylist(token, playlist.getExternalId()).getPlaylist();
            }
        }
        assertEquals(1, onServer.getTracks().size());
        assertEquals("Gulls", ((SCMServerPlaylistCloudTrack) onServer.getTracks().get(0)).getTitle());

        // again: the device's copy of an unchanged playlist is left as it is, a change on the
        // server comes over
        server.addPlaylistTracks(token, onServer.getExternalId(), server.getPlaylist(token, "seed-1").getPlaylist().getTracks());
        assertTrue(hub.syncPlaylists().toBlocking().single());
        // An unchanged database id shows Sunday's track row was kept rather than deleted and
        // re-inserted.
        assertEquals(sunday.get(0).getDatabaseId(), hub.getPlaylistTracks(SDIPlaylist.findByName("Sunday").getId()).toBlocking().single().get(0).getDatabaseId());
        final List<SDIPlayableDataPlaylistTrack> eveningTracks = hub.getPlaylistTracks(SDIPlaylist.findByName("Evening Mix").getId()).toBlocking().single();
        assertEquals(2, eveningTracks.size());
        // The server-added track follows Gulls, so the device keeps the server's order.
        assertEquals("Low Tide", eveningTracks.get(1).getTrackTitle());
    }

    /**
     * The device's media store: audio rows (all of one album, with files that exist) and their
     * album, answered as the media provider answers the updater's two queries.
     */
    static final class MediaStoreStandIn extends ContentProvider {

        /**
         * Each row's values are positional in the order the updater projects. MatrixCursor.addRow
         * throws IllegalArgumentException if a row's length differs from the projection's column
         * count.
         */
        final List<Object[]> rows = new ArrayList<Object[]>();

        /**
         * Writes a 2048-byte temp file so the row's path exists, and stores the file's
         * last-modified time in seconds. The tenth value is id - 10, so id 11 gives 1 and id 13
         * gives 3.
         */
        void add(final long id, final String title, final long durationMs) throws Exception {
            final File file = File.createTempFile("track" + id, ".mp3");
            final FileOutputStream out = new FileOutputStream(file);
            out.write(new byte[2048]);
            out.close();
            rows.add(new Object[] { id, title, "Lee Marsh", 7L, "Home Tapes", 8L, "audio/mpeg", file.lastModified() / 1000, file.getAbsolutePath(), (int) id - 10, durationMs });
        }

        @Override
        public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder) {
            final MatrixCursor cursor = new MatrixCursor(projection);
            // Album queries get one fixed two-value row, so the album projection must have exactly
            // two columns.
            if (uri.getPath().endsWith("albums")) {
                cursor.addRow(new Object[] { null, "Lee Marsh" });
                return cursor;
            }
            // Any other URI gets every audio row; selection, selection arguments and sort order
            // are ignored.
            for (final Object[] row : rows) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * The remaining provider methods are inert: no type is reported, and inserts, deletes and
         * updates change nothing.
         */
        @Override
        public String getType(final Uri uri) {
            return null;
        }

        @Override
        public Uri insert(final Uri uri, final ContentValues values) {
            return null;
        }

        @Override
        public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs) {
            return 0;
        }
    }
}
