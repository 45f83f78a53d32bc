/*
 * Robolectric tests of the file-system jobs for the track cache and the media store. They cover
 * clearing the cache, spring-cleaning duplicate, lost and stale cache tracks, and rescanning
 * media-store entries whose files are gone. setUp adds a release of three tracks, builds a
 * cache-track portal on the shared storage-folder portal, and stores the storage folders before
 * any cache track is inserted. The helpers insert cache tracks with or without files, or with a
 * chosen last-access time and size. They also refresh every track's cache state through the
 * launcher and count a track's cache rows. MediaStoreProvider answers the jobs' media-store query
 * from a static path list that the test sets.
 */
package uk.co.braratra.android.library.eo.filesystem.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import nz.co.jsalibrary.android.database.JSATypedDbBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import uk.co.braratra.android.SDITestServer;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.SDIHelper;
import uk.co.braratra.android.library.eo.SDIEoTestSupport;
import uk.co.braratra.android.library.eo.SDIFormat;
import uk.co.braratra.android.library.eo.SDITrack;
import uk.co.braratra.android.library.eo.database.launcher.SDIDatabaseJobLauncher;
import uk.co.braratra.android.library.eo.database.model.SDIDbeCacheTrack;
import uk.co.braratra.android.library.eo.database.portal.SDIDatabaseCacheTrackPortal;
import uk.co.braratra.android.library.eo.database.portal.SDIDatabaseStorageFolderPortal;
import uk.co.braratra.android.library.eo.filesystem.job.SDISpringCleanCacheTracksJob;
import uk.co.braratra.android.library.eo.server.job.SDIDownloadTrackJob;

@RunWith(RobolectricTestRunner.class)
public class SDIFileSystemJobUtilTest {

    static {
        SDITestServer.start();
    }

    /**
     * The device's media store: music entries by path, found by a path prefix.
     */
    public static class MediaStoreProvider extends ContentProvider {

        /**
         * Static, so the test sets it before the provider is created; query answers only from
         * these paths.
         */
        static String[] sPaths = new String[0];

        @Override
        public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder) {
            // Rows hold _id and _data. A path matches when it starts with the first selection
            // argument with its % signs removed, so '/x/%' matches every path under '/x/'. Each
            // row's id is the path's index in the array.
            final MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "_data"});
            for (int i = 0; i < sPaths.length; i++) {
                if (sPaths[i].startsWith(selectionArgs[0].replace("%", ""))) {
                    cursor.addRow(new Object[] {i, sPaths[i]});
                }
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Creation always succeeds. The write methods below change nothing and report nothing
            // changed.
            return true;
        }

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

    private Application mApp;
    private SQLiteDatabase mDb;
    private long[] mTrackIds;
    private SDIDatabaseCacheTrackPortal mCacheTracks;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        mDb = SDIApplication.getWritableDatabase();
        mTrackIds = SDIEoTestSupport.addRelease(mDb, SDIEoTestSupport.addArtist(mDb, "Ed"), 9, "A", "B", "C");
        mCacheTracks = new SDIDatabaseCacheTrackPortal(SDIApplication.getDatabaseHelper(), SDIApplication.getObjectGraph().get(SDIDatabaseStorageFolderPortal.class));
        SDIDatabaseJobLauncher.UpdateStorageFoldersIntentService.updateStorageFolders(mApp);
        SDIEoTestSupport.runStartedJobs();
    }

    /**
     * A cache track of the track, with its file when withFile.
     */
    private File cache(final int track, final SDIDbeCacheTrack.TrackSource source, final SDIDbeCacheTrack.CacheState state, final boolean withFile) throws Exception {
        // The row's own getFile gives the path; every test in this class uses the same format
        // lookup.
        final File file = mCacheTracks.insertCacheTrack(mDb, Long.toString(mTrackIds[track]), SDIFormat.getBySdiId(26L, mDb), source, state, 0, null, null).getFile(mApp);
        // When withFile is false, the left side of the || is true, so no file is created and the
        // row has nothing behind it.
        assertTrue(!withFile || file.createNewFile());
        return file;
    }

    /**
     * Enqueues a cache-state update for every track and then drains them together, so each track's
     * cache state follows its cache rows.
     */
    private void updateCacheStates() throws Exception {
        for (final long trackId : mTrackIds) {
            SDIDatabaseJobLauncher.UpdateTrackCacheStateIntentService.updateCacheState(mApp, trackId);
        }
        SDIEoTestSupport.runStartedJobs();
    }

    private int countCacheTracks(final int track) {
        return mCacheTracks.getCacheTracks(mDb, Long.toString(mTrackIds[track])).size();
    }

    @Test
    public void clearCacheRemovesStreamedPreviewsAndPartsAndEmptiesTheStreamFolder() throws Exception {
        final File stream = cache(0, SDIDbeCacheTrack.TrackSource.STREAM, SDIDbeCacheTrack.CacheState.COMPLETE, true);
        final File preview = cache(1, SDIDbeCacheTrack.TrackSource.PREVIEW, SDIDbeCacheTrack.CacheState.COMPLETE, true);
        final File part = cache(2, SDIDbeCacheTrack.TrackSource.DOWNLOAD, SDIDbeCacheTrack.CacheState.INCOMPLETE, true);
        final File download = cache(1, SDIDbeCacheTrack.TrackSource.DOWNLOAD, SDIDbeCacheTrack.CacheState.COMPLETE, true);
        // A file with no cache row, placed in the stream cache directory.
        final File stray = new File(SDIHelper.getStreamCacheDir(mApp), "stray.tmp");
        assertTrue(stray.createNewFile());
        updateCacheStates();
        assertEquals(SDITrack.CacheState.STREAM_TRACK_CACHED, SDITrack.findById(mDb, mTrackIds[0]).getCacheState());

        // With the flag true, the job is expected to empty the stream folder as well, stray file
        // included.
        SDIFileSystemJobUtil.ClearCacheTracksIntentService.start(mApp, true);
        SDIEoTestSupport.runStartedJobs();

        // The streamed, preview and incomplete files go along with their rows. The complete
        // download survives, so track 1 keeps one row and DOWNLOAD_TRACK_CACHED, while track 0
        // falls to NO_TRACK_CACHED.
        for (final File gone : Arrays.asList(stream, preview, part, stray)) {
            assertFalse(gone.getName(), gone.exists());
        }
        assertTrue(download.exists());
        assertEquals(0, countCacheTracks(0));
        assertEquals(1, countCacheTracks(1));
        assertEquals(SDITrack.CacheState.NO_TRACK_CACHED, SDITrack.findById(mDb, mTrackIds[0]).getCacheState());
        assertEquals(SDITrack.CacheState.DOWNLOAD_TRACK_CACHED, SDITrack.findById(mDb, mTrackIds[1]).getCacheState());
    }

    @Test
    public void springCleanRemovesDuplicatesAndLostFilesAndKeepsFreshTracks() throws Exception {
        // Track 0 has both a stream copy and a download. Track 1 has a complete download row with
        // no file. Track 2 has only a stream copy.
        final File duplicate = cache(0, SDIDbeCacheTrack.TrackSource.STREAM, SDIDbeCacheTrack.CacheState.COMPLETE, true);
        final File download = cache(0, SDIDbeCacheTrack.TrackSource.DOWNLOAD, SDIDbeCacheTrack.CacheState.COMPLETE, true);
        cache(1, SDIDbeCacheTrack.TrackSource.DOWNLOAD, SDIDbeCacheTrack.CacheState.COMPLETE, false);
        final File fresh = cache(2, SDIDbeCacheTrack.TrackSource.STREAM, SDIDbeCacheTrack.CacheState.COMPLETE, true);
        updateCacheStates();

        SDIFileSystemJobUtil.SpringCleanCacheTracksIntentService.launch(mApp);
        SDIEoTestSupport.runStartedJobs();

        // The stream duplicate goes and the download stays. The row without a file is removed and
        // its track set to NO_TRACK_CACHED. The lone stream copy is kept, and the duplicate's path
        // is passed to the media scanner.
        assertFalse(duplicate.exists());
        assertTrue(download.exists());
        assertTrue(fresh.exists());
        assertEquals(1, countCacheTracks(0));
        assertEquals(0, countCacheTracks(1));
        assertEquals(1, countCacheTracks(2));
        assertEquals(SDITrack.CacheState.NO_TRACK_CACHED, SDITrack.findById(mDb, mTrackIds[1]).getCacheState());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(duplicate.getAbsolutePath()));
    }

    @Test
    public void tidyMediaStoreRescansTheDownloadFolderEntriesWhoseFilesAreGone() throws Exception {
        // Three media-store paths: one in the download folder with its file, one in the download
        // folder with no file, and one outside that folder.
        final File folder = SDIDownloadTrackJob.getDownloadFolder(mApp);
        final File kept = new File(folder, "kept.mp3");
        assertTrue(kept.createNewFile());
        final String gone = new File(folder, "gone.mp3").getPath();
        final String elsewhere = new File(mApp.getFilesDir(), "elsewhere.mp3").getPath();
        MediaStoreProvider.sPaths = new String[] {kept.getPath(), gone, elsewhere};
        // Registers the provider under the "media" authority, so the job's query reaches it.
        Robolectric.buildContentProvider(MediaStoreProvider.class).create("media");

        SDIFileSystemJobUtil.TidyMediaStoreIntentService.start(mApp);
        SDIEoTestSupport.runStartedJobs();

        // Only the missing file under the download folder is rescanned. The kept file and the
        // outside path are left alone.
        assertEquals(Collections.singleton(gone), ShadowMediaScannerConnection.getSavedPaths());
    }

    /**
     * A cache track with a file of the size, last used the minutes ago.
     */
    private File cacheUsed(final int track, final SDIDbeCacheTrack.TrackSource source, final int minutesAgo, final int bytes) throws Exception {
        final SDIDbeCacheTrack cacheTrack = mCacheTracks.insertCacheTrack(mDb, Long.toString(mTrackIds[track]), SDIFormat.getBySdiId(26L, mDb), source,
                SDIDbeCacheTrack.CacheState.COMPLETE, 0, null, null);
        // 60000L makes the product a long. For example, 4320 minutes gives 259200000 ms before
        // now.
        cacheTrack.setLastAccessDate(new Date(System.currentTimeMillis() - minutesAgo * 60000L));
        // Writes the changed access date back to the row so the clean sees it.
        SDIApplication.getDatabaseHelper().getTypedDb(SDIDbeCacheTrack.class).updateItem(cacheTrack, mDb, new JSATypedDbBase.TypedUpdateParams(0));
        final FileOutputStream out = new FileOutputStream(cacheTrack.getFile(mApp));
        // Fills the file with that many bytes, so its size counts toward what a clean frees.
        out.write(new byte[bytes]);
        out.close();
        return cacheTrack.getFile(mApp);
    }

    @Test
    public void springCleanFreesStaleTracksOnlyPastTheThresholdAndOnlyAsMuchAsNeeded() throws Exception {
        // Three 300-byte files: a preview used 60 minutes ago, a preview used 1 minute ago, and a
        // stream used 4320 minutes (three days) ago.
        final File stalePreview = cacheUsed(0, SDIDbeCacheTrack.TrackSource.PREVIEW, 60, 300);
        final File freshPreview = cacheUsed(1, SDIDbeCacheTrack.TrackSource.PREVIEW, 1, 300);
        final File staleStream = cacheUsed(2, SDIDbeCacheTrack.TrackSource.STREAM, 3 * 24 * 60, 300);
        final JSATypedDbBase<SDIDbeCacheTrack> cacheTrackDb = SDIApplication.getDatabaseHelper().getTypedDb(SDIDbeCacheTrack.class);
        final List<SDIDbeCacheTrack> none = new ArrayList<SDIDbeCacheTrack>();

        // under the threshold (half the total space) nothing that is there is cleaned
        SDISpringCleanCacheTracksJob.cleanCache(mApp, mDb, cacheTrackDb, SDIApplication.getApplicationModel(), none, 10000, 5000, 5000);
        assertTrue(stalePreview.exists() && freshPreview.exists() && staleStream.exists());

        // 200 bytes over it: the stalest kinds go first, until enough is freed
        SDISpringCleanCacheTracksJob.cleanCache(mApp, mDb, cacheTrackDb, SDIApplication.getApplicationModel(), none, 10000, 4800, 5200);
        // The preview goes even though the stream is older, so previews are taken before streams.
        // Its 300 bytes cover the 200, and the stream is spared.
        assertFalse(stalePreview.exists());
        assertTrue(freshPreview.exists());
        assertTrue(staleStream.exists());
        assertEquals(0, countCacheTracks(0));

        // A larger excess takes the stale stream too, but the fresh preview is still kept, so
        // recently used tracks are not freed.
        SDISpringCleanCacheTracksJob.cleanCache(mApp, mDb, cacheTrackDb, SDIApplication.getApplicationModel(), none, 10000, 4000, 6000);
        assertFalse(staleStream.exists());
        assertTrue(freshPreview.exists());
    }
}
