/*
 * Checks the library tables, and the database job services that keep them up to date, through the
 * application's own helper. Each test first builds an artist with one release of tracks through
 * SDIEoTestSupport. It then starts jobs through SDIDatabaseJobLauncher and calls
 * SDIEoTestSupport.runStartedJobs, so those jobs have finished and written their rows before
 * anything is read back. The static block starts SDITestServer when the class loads, before any
 * test runs.
 */
package uk.co.braratra.android.library.eo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import uk.co.braratra.android.SDITestServer;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.eo.database.launcher.SDIDatabaseJobLauncher;
import uk.co.braratra.android.library.eo.database.model.SDIDbeCacheTrack;
import uk.co.braratra.android.library.eo.database.portal.SDIDatabaseCacheTrackPortal;
import uk.co.braratra.android.library.eo.database.portal.SDIDatabaseStorageFolderPortal;

@RunWith(RobolectricTestRunner.class)
public class SDIDbHelperTest {

    static {
        // Runs once, when the class is initialised, so the server is up before the first test
        // calls the application.
        SDITestServer.start();
    }

    @Test
    public void libraryFoundAgainAndCacheStateSetByItsJob() throws Exception {
        final SQLiteDatabase db = SDIApplication.getWritableDatabase();
        // The helper that the application opens must report schema version 36, so a version change
        // in the helper has to be matched here.
        assertEquals(36, db.getVersion());
        final long artistId = SDIEoTestSupport.addArtist(db, "Ann Artist");
        // Release sdi id 7 gives the release the title "Release 7", and gives its tracks sdi ids
        // 701 and 702 and track numbers 1 and 2.
        final long[] trackIds = SDIEoTestSupport.addRelease(db, artistId, 7, "One", "Two");
        // addRelease returns only track row ids, so the release row id is read back from the first
        // track.
        final long releaseId = SDITrack.findById(db, trackIds[0]).getReleaseId();

        assertEquals("Two", SDITrack.findById(db, trackIds[1]).getTitle());
        // Each tagged track carries the artist name and the release title from the linked rows,
        // and the test expects "One" to come first.
        final List<SDITrack.TaggedTrack> tagged = SDITrack.getTaggedTracksForRelease(db, releaseId);
        assertEquals(2, tagged.size());
        assertEquals("One", tagged.get(0).getTitle());
        assertEquals("Ann Artist", tagged.get(0).getArtistName());
        assertEquals("Release 7", tagged.get(1).getReleaseTitle());
        // The cursor counts the tracks linked to the artist through the track-artist rows that
        // addRelease inserts, and it is closed once counted.
        final Cursor artistTracks = SDITrack.queryArtistTracks(db, artistId);
        assertEquals(2, artistTracks.getCount());
        artistTracks.close();
        // The single release-artist link that addRelease made is the only release found for this
        // artist.
        assertEquals(Collections.singletonList(releaseId), SDIReleaseArtist.findReleaseIds(db, artistId));

        // a complete download of track one is stored; the app's job then reads the track's state
        final SDIDatabaseCacheTrackPortal portal = new SDIDatabaseCacheTrackPortal(SDIApplication.getDatabaseHelper(),
                SDIApplication.getObjectGraph().get(SDIDatabaseStorageFolderPortal.class));
        // The cache row is keyed by the track's row id written as text, and the format is looked
        // up by its sdi id in the format table.
        portal.insertCacheTrack(db, Long.toString(trackIds[0]), SDIFormat.getBySdiId(26L, db), SDIDbeCacheTrack.TrackSource.DOWNLOAD,
                SDIDbeCacheTrack.CacheState.COMPLETE, 0, null, null);
        // This call only starts the intent service, and runStartedJobs runs it until it stops
        // itself, so without that call the states below would still be unset.
        SDIDatabaseJobLauncher.UpdateTrackCacheStateIntentService.updateCacheState(RuntimeEnvironment.getApplication(), trackIds[0]);
        SDIEoTestSupport.runStartedJobs();

        assertEquals(SDITrack.CacheState.DOWNLOAD_TRACK_CACHED, SDITrack.findById(db, trackIds[0]).getCacheState());
        // Track two has no cache row, so it stays NO_TRACK_CACHED, and one cached track out of two
        // lifts the release and the artist only to ONE_OR_MORE.
        assertEquals(SDITrack.CacheState.NO_TRACK_CACHED, SDITrack.findById(db, trackIds[1]).getCacheState());
        assertEquals(SDIRelease.CacheState.ONE_OR_MORE_STREAM_OR_DOWNLOAD_TRACKS_CACHED, SDIRelease.findById(db, releaseId).getCacheState());
        assertEquals(SDIArtist.CacheState.ONE_OR_MORE_STREAM_OR_DOWNLOAD_TRACKS_CACHED, SDIArtist.findById(db, artistId).getCacheState());
        // The row id after the last inserted track has no row, so findById returns null.
        assertNull(SDITrack.findById(db, trackIds[1] + 1));
    }

    @Test
    public void playsAndDownloadsOrderTheTopAndLatestTracks() throws Exception {
        final SQLiteDatabase db = SDIApplication.getWritableDatabase();
        final long artistId = SDIEoTestSupport.addArtist(db, "Played");
        final long[] t = SDIEoTestSupport.addRelease(db, artistId, 3, "A", "B");
        final Application app = RuntimeEnvironment.getApplication();
        // Track B is played twice and track A once, and all three increments run only when
        // runStartedJobs is called.
        SDIDatabaseJobLauncher.IncrementTrackPlayCountIntentService.incrementPlayCount(app, t[1]);
        SDIDatabaseJobLauncher.IncrementTrackPlayCountIntentService.incrementPlayCount(app, t[1]);
        SDIDatabaseJobLauncher.IncrementTrackPlayCountIntentService.incrementPlayCount(app, t[0]);
        SDIDatabaseJobLauncher.UpdateTrackDownloadDateIntentService.updateDownloadDate(app, t[0], new Date(5000L));
        SDIEoTestSupport.runStartedJobs();

        // Both played tracks come back within the limit of 5, and column 0 of the first row is B's
        // id because B has 2 plays against A's 1.
        final Cursor top = SDITrack.queryTopTracks(db, 5);
        assertEquals(2, top.getCount());
        top.moveToFirst();
        assertEquals(t[1], top.getLong(0));
        top.close();
        // Only track A was given a download date, so it is the one latest track.
        final Cursor latest = SDITrack.queryLatestTracks(db, 5);
        assertEquals(1, latest.getCount());
        latest.close();
        // A's download date of 5000 ms is copied up to its release and to the artist.
        assertEquals(5000L, SDIRelease.findById(db, SDITrack.findById(db, t[0]).getReleaseId()).getDownloadDate());
        assertEquals(5000L, SDIArtist.findById(db, artistId).getDownloadDate());
    }

    @Test
    public void everyTrackOfABurstTakesItsStrongestCompleteCopy() throws Exception {
        final SQLiteDatabase db = SDIApplication.getWritableDatabase();
        final long artistId = SDIEoTestSupport.addArtist(db, "Burst");
        final long[] t = SDIEoTestSupport.addRelease(db, artistId, 8, "A", "B", "C", "D", "E");
        final long releaseId = SDITrack.findById(db, t[0]).getReleaseId();
        final SDIDatabaseCacheTrackPortal portal = new SDIDatabaseCacheTrackPortal(SDIApplication.getDatabaseHelper(),
                SDIApplication.getObjectGraph().get(SDIDatabaseStorageFolderPortal.class));
        final SDIFormat format = SDIFormat.getBySdiId(26L, db);
        // Track A gets a complete PREVIEW copy and an INCOMPLETE STREAM copy, so the incomplete
        // one must not count.
        portal.insertCacheTrack(db, Long.toString(t[0]), format, SDIDbeCacheTrack.TrackSource.PREVIEW, SDIDbeCacheTrack.CacheState.COMPLETE, 0, null, null);
        portal.insertCacheTrack(db, Long.toString(t[0]), format, SDIDbeCacheTrack.TrackSource.STREAM, SDIDbeCacheTrack.CacheState.INCOMPLETE, 0, null, null);
        portal.insertCacheTrack(db, Long.toString(t[1]), format, SDIDbeCacheTrack.TrackSource.DOWNLOAD, SDIDbeCacheTrack.CacheState.COMPLETE, 0, null, null);
        // The loop gives tracks B to E complete STREAM copies, so B also holds a DOWNLOAD copy
        // next to its stream copy.
        for (int i = 1; i < t.length; i++) {
            portal.insertCacheTrack(db, Long.toString(t[i]), format, SDIDbeCacheTrack.TrackSource.STREAM, SDIDbeCacheTrack.CacheState.COMPLETE, 0, null, null);
        }

        // one update each, all sent at once, as finished downloads send them
        for (final long trackId : t) {
            // All five updates are started before any job runs, so runStartedJobs hands all of
            // them to a single service instance with start ids 1 to 5.
            SDIDatabaseJobLauncher.UpdateTrackCacheStateIntentService.updateCacheState(RuntimeEnvironment.getApplication(), trackId);
        }
        SDIEoTestSupport.runStartedJobs();

        assertEquals(SDITrack.CacheState.PREVIEW_TRACK_CACHED, SDITrack.findById(db, t[0]).getCacheState());
        // B holds both a complete download and a complete stream, and its state is
        // DOWNLOAD_TRACK_CACHED.
        assertEquals(SDITrack.CacheState.DOWNLOAD_TRACK_CACHED, SDITrack.findById(db, t[1]).getCacheState());
        for (int i = 2; i < t.length; i++) {
            assertEquals(SDITrack.CacheState.STREAM_TRACK_CACHED, SDITrack.findById(db, t[i]).getCacheState());
        }
        // Track A still holds only a preview, so the release has not reached ALL.
        assertEquals(SDIRelease.CacheState.ONE_OR_MORE_STREAM_OR_DOWNLOAD_TRACKS_CACHED, SDIRelease.findById(db, releaseId).getCacheState());

        // A complete stream copy for A, updated on its own, is what raises the release and the
        // artist to ALL.
        portal.insertCacheTrack(db, Long.toString(t[0]), format, SDIDbeCacheTrack.TrackSource.STREAM, SDIDbeCacheTrack.CacheState.COMPLETE, 0, null, null);
        SDIDatabaseJobLauncher.UpdateTrackCacheStateIntentService.updateCacheState(RuntimeEnvironment.getApplication(), t[0]);
        SDIEoTestSupport.runStartedJobs();
        assertEquals(SDIRelease.CacheState.ALL_STREAM_OR_DOWNLOAD_TRACKS_CACHED, SDIRelease.findById(db, releaseId).getCacheState());
        assertEquals(SDIArtist.CacheState.ALL_STREAM_OR_DOWNLOAD_TRACKS_CACHED, SDIArtist.findById(db, artistId).getCacheState());
    }

    @Test
    public void storedLockerTrackIdsAreAllGivenInTheSortOrder() throws Exception {
        final SQLiteDatabase db = SDIApplication.getWritableDatabase();
        final String[] titles = new String[25];
        for (int i = 0; i < titles.length; i++) {
            // The titles run from "Song z" down to "Song b" ('z' - 24), so title order is the
            // reverse of insertion order.
            titles[i] = "Song " + (char) ('z' - i);
        }
        final long[] t = SDIEoTestSupport.addRelease(db, SDIEoTestSupport.addArtist(db, "Many"), 2, titles);
        // The loop starts at 1, so t[0] ("Song z") stays uncached, while even indexes get DOWNLOAD
        // and odd indexes get STREAM.
        for (int i = 1; i < t.length; i++) {
            final SDITrack track = SDITrack.findById(db, t[i]);
            track.setCacheState(i % 2 == 0 ? SDITrack.CacheState.DOWNLOAD_TRACK_CACHED : SDITrack.CacheState.STREAM_TRACK_CACHED);
            track.save(db);
        }

        final Cursor ids = SDITrack.queryTrackIds(db, SDITrack.SORT_ORDER_TITLE, false, false);
        // All 24 cached tracks are returned and the uncached t[0] is left out.
        assertEquals(24, ids.getCount());
        ids.moveToFirst();
        // In title order "Song b", the last track inserted, comes first.
        assertEquals(t[24], ids.getLong(0));
        ids.close();
    }

    @Test
    public void clearingTheShopKeepsTheLibraryAndClearingAllKeepsTheFormats() throws Exception {
        final SDIDbHelper helper = SDIApplication.getDatabaseHelper();
        final SQLiteDatabase db = helper.getWritableDatabase();
        final long trackId = SDIEoTestSupport.addRelease(db, SDIEoTestSupport.addArtist(db, "Kept"), 4, "Stays")[0];
        // The format count is taken before anything is cleared, so that it can be compared after
        // the rebuild.
        final int formats = SDIFormat.getAll(db).size();

        // Clearing the shop tables leaves the library's track row in place.
        helper.clearShopTables(db, true);
        assertEquals("Stays", SDITrack.findById(db, trackId).getTitle());

        // clearDatabase removes the library rows as well, so the track is gone, and
        // createDefaultData must be called to put the formats back.
        helper.clearDatabase(db, false);
        helper.createDefaultData();
        assertNull(SDITrack.findById(db, trackId));
        // Six formats exist by default, and the same number is present again after
        // createDefaultData.
        assertEquals(6, formats);
        assertEquals(formats, SDIFormat.getAll(db).size());
    }
}
