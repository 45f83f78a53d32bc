package uk.co.braratra.android.library.eo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Collections;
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
        SDITestServer.start();
    }

    @Test
    public void libraryFoundAgainAndCacheStateSetByItsJob() throws Exception {
        final SQLiteDatabase db = SDIApplication.getWritableDatabase();
        final long artistId = SDIEoTestSupport.addArtist(db, "Ann Artist");
        final long[] trackIds = SDIEoTestSupport.addRelease(db, artistId, 7, "One", "Two");
        final long releaseId = SDITrack.findById(db, trackIds[0]).getReleaseId();

        assertEquals("Two", SDITrack.findById(db, trackIds[1]).getTitle());
        final List<SDITrack.TaggedTrack> tagged = SDITrack.getTaggedTracksForRelease(db, releaseId);
        assertEquals(2, tagged.size());
        assertEquals("One", tagged.get(0).getTitle());
        assertEquals("Ann Artist", tagged.get(0).getArtistName());
        assertEquals("Release 7", tagged.get(1).getReleaseTitle());
        final Cursor artistTracks = SDITrack.queryArtistTracks(db, artistId);
        assertEquals(2, artistTracks.getCount());
        artistTracks.close();
        assertEquals(Collections.singletonList(releaseId), SDIReleaseArtist.findReleaseIds(db, artistId));

        // a complete download of track one is stored; the app's job then reads the track's state
        final SDIDatabaseCacheTrackPortal portal = new SDIDatabaseCacheTrackPortal(SDIApplication.getDatabaseHelper(),
                SDIApplication.getObjectGraph().get(SDIDatabaseStorageFolderPortal.class));
        portal.insertCacheTrack(db, Long.toString(trackIds[0]), SDIFormat.getBySdiId(26L, db), SDIDbeCacheTrack.TrackSource.DOWNLOAD,
                SDIDbeCacheTrack.CacheState.COMPLETE, 0, null, null);
        SDIDatabaseJobLauncher.UpdateTrackCacheStateIntentService.updateCacheState(RuntimeEnvironment.getApplication(), trackIds[0]);
        SDIEoTestSupport.runStartedJobs();

        assertEquals(SDITrack.CacheState.DOWNLOAD_TRACK_CACHED, SDITrack.findById(db, trackIds[0]).getCacheState());
        assertEquals(SDITrack.CacheState.NO_TRACK_CACHED, SDITrack.findById(db, trackIds[1]).getCacheState());
        assertEquals(SDIRelease.CacheState.ONE_OR_MORE_STREAM_OR_DOWNLOAD_TRACKS_CACHED, SDIRelease.findById(db, releaseId).getCacheState());
        assertEquals(SDIArtist.CacheState.ONE_OR_MORE_STREAM_OR_DOWNLOAD_TRACKS_CACHED, SDIArtist.findById(db, artistId).getCacheState());
        assertNull(SDITrack.findById(db, trackIds[1] + 1));
    }
}
