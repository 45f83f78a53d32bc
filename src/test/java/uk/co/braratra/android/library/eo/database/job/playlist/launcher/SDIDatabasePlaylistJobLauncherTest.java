/*
 * Robolectric tests of playlist work done through playlist jobs and the playlist job launcher,
 * checked against the playlist and playlist-track tables. One test takes a playlist through
 * creation, appending tracks by an enqueued job, renaming, moving an entry, deleting one entry and
 * deleting the whole playlist. The other test checks what is refused: a name already taken, a
 * playlist id with no row, and a track id that was never added.
 */
package uk.co.braratra.android.library.eo.database.job.playlist.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Arrays;

import nz.co.jsalibrary.android.background.JSABackgroundJob;
import nz.co.jsalibrary.android.background.JSABackgroundJobIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import uk.co.braratra.android.SDITestServer;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.eo.SDIEoTestSupport;
import uk.co.braratra.android.library.eo.SDIPlaylist;
import uk.co.braratra.android.library.eo.SDIPlaylistTrack;
import uk.co.braratra.android.library.eo.database.job.playlist.SDIAddTracksToPlaylistJob;
import uk.co.braratra.android.library.eo.database.job.playlist.SDICreatePlaylistJob;
import uk.co.braratra.android.library.eo.database.launcher.SDIDatabaseJobLauncher;

@RunWith(RobolectricTestRunner.class)
public class SDIDatabasePlaylistJobLauncherTest {

    static {
        SDITestServer.start();
    }

    @Test
    public void playlistMadeFilledRenamedReorderedAndDeleted() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final SQLiteDatabase db = SDIApplication.getWritableDatabase();
        // Four tracks on one release. t holds their ids in the order A to D, and the rest of the
        // test checks playlist order against them.
        final long[] t = SDIEoTestSupport.addRelease(db, SDIEoTestSupport.addArtist(db, "Cy"), 5, "A", "B", "C", "D");

        // createPlaylist runs directly and returns its result; the new id is then looked up by
        // name.
        assertTrue(new SDICreatePlaylistJob(app).createPlaylist("Road trip", new long[] {t[0], t[1]}).isSuccess());
        final long playlistId = SDIPlaylist.findByName("Road trip").getId();
        // The append goes through the intent service, so it runs only when runStartedJobs drains
        // the started jobs. The two tracks land after the existing two.
        JSABackgroundJobIntentService.enqueue(app, SDIDatabaseJobLauncher.AddTracksToPlaylistIntentService.class,
                SDIAddTracksToPlaylistJob.createArguments(playlistId, new long[] {t[2], t[3]}));
        SDIEoTestSupport.runStartedJobs();
        assertEquals(Arrays.asList(t[0], t[1], t[2], t[3]), SDIPlaylistTrack.getTrackIds(db, playlistId));

        assertTrue(SDIPlaylist.renamePlaylist(db, playlistId, "Long road trip"));
        assertEquals(4, SDIPlaylist.findByName("Long road trip").getTrackCount());

        final SDIDatabasePlaylistJobLauncher launcher = SDIApplication.getObjectGraph().get(SDIDatabasePlaylistJobLauncher.class);
        // Moving position 0 to 2 turns A,B,C,D into B,C,A,D. Moving an entry onto its own position
        // returns false and changes nothing.
        assertTrue(launcher.moveTrack(playlistId, 0, 2));
        assertFalse(launcher.moveTrack(playlistId, 1, 1));
        assertEquals(Arrays.asList(t[1], t[2], t[0], t[3]), SDIPlaylistTrack.getTrackIds(db, playlistId));

        // the entry at position 1 (track C) is taken out, as the playlist screen does
        final Cursor entries = SDIPlaylistTrack.queryPlaylistTracks(app, db, playlistId, true, false);
        // In B,C,A,D, position 1 is C, so deleting that row's _id leaves B,A,D. The cursor is
        // closed once the id has been read.
        entries.moveToPosition(1);
        assertTrue(SDIPlaylistTrack.deleteById(db, entries.getLong(entries.getColumnIndex("_id"))));
        entries.close();
        assertEquals(Arrays.asList(t[1], t[0], t[3]), SDIPlaylistTrack.getTrackIds(db, playlistId));

        // Deleting the playlist also removes its track rows, so no track ids are found under the
        // old id.
        assertTrue(launcher.deletePlaylist(playlistId));
        assertNull(SDIPlaylist.getById(playlistId));
        assertTrue(SDIPlaylistTrack.getTrackIds(db, playlistId).isEmpty());
    }

    @Test
    public void aTakenNameOrAMissingPlaylistIsRefusedAndUnknownTracksSkipped() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final SQLiteDatabase db = SDIApplication.getWritableDatabase();
        final long[] t = SDIEoTestSupport.addRelease(db, SDIEoTestSupport.addArtist(db, "Dee"), 6, "A", "B");
        final SDICreatePlaylistJob create = new SDICreatePlaylistJob(app);
        // 9999 is not among the ids addRelease returned. Creation still succeeds and keeps only
        // the known track.
        assertTrue(create.createPlaylist("Mine", new long[] {t[0], 9999L}).isSuccess());
        final long playlistId = SDIPlaylist.findByName("Mine").getId();

        // A second playlist with the same name has to throw. fail() throws an AssertionError,
        // which is not an Exception, so the catch below does not swallow it.
        try {
            create.createPlaylist("Mine", new long[] {t[1]});
            fail();
        } catch (final Exception expected) {
            // the name is taken
        }
        // The refused create did not add a second playlist.
        assertEquals(1, SDIPlaylist.countPlaylists(db));
        // playlistId + 1 is used as an id with no playlist, so adding to it fails and the existing
        // playlist keeps its one track.
        assertFalse(JSABackgroundJob.Helper.executeJob(new SDIAddTracksToPlaylistJob(), app,
                SDIAddTracksToPlaylistJob.createArguments(playlistId + 1, new long[] {t[1]}), null, null).isSuccess());
        assertEquals(Arrays.asList(t[0]), SDIPlaylistTrack.getTrackIds(db, playlistId));
        // Deleting that missing playlist returns false.
        assertFalse(SDIApplication.getObjectGraph().get(SDIDatabasePlaylistJobLauncher.class).deletePlaylist(playlistId + 1));
    }
}
