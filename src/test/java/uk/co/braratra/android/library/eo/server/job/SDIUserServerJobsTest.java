/*
 * Exercises the jobs and services that act for a signed-in user against the configured server,
 * checking both the app's database and what the server received or returned. Wishlist tests go
 * through the local jobs and then read the server's copy with serverWishlist, or rewrite local
 * rows and the wishlist timestamp to make the server's copy the newer one. The queued services are
 * enqueued, started with startNextService and checked with awaitRecord, which waits for a record
 * beyond the count taken before. Downloads are passed serializable config objects in a Bundle, and
 * the tests compare the written file byte for byte with the server's audio.
 */
package uk.co.braratra.android.library.eo.server.job;

import android.database.sqlite.SQLiteDatabase;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import uk.co.braratra.android.SDIServerJobTestCase;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.eo.SDIFormat;
import uk.co.braratra.android.library.eo.SDIRelease;
import uk.co.braratra.android.library.eo.SDIScrobble;
import uk.co.braratra.android.library.eo.SDITrack;
import uk.co.braratra.android.library.eo.SDIUserActionTimestamp;
import uk.co.braratra.android.library.eo.SDIWishlistProduct;
import uk.co.braratra.android.library.eo.database.job.SDIAddOrRemoveProductsWishlistJob;
import uk.co.braratra.android.library.eo.database.job.SDIUpdateLocalWishlistJob;
import uk.co.braratra.android.library.eo.server.util.SDIServerJobUtil;
import uk.co.braratra.android.library.lastfm.SDILastFmHelper;
import uk.co.braratra.android.library.ui.helper.SDIPurchasableRelease;
import uk.co.braratra.android.library.ui.helper.SDIPurchasableTrack;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The user's server jobs: the wishlist kept in step both ways, the ping log, Last.fm scrobbles,
 * purchased downloads and previews.
 */
public class SDIUserServerJobsTest extends SDIServerJobTestCase {

    @Test
    public void wishlistFollowsTheNewerSide() throws Exception {
        signIn("ann@example.com", "ann-pass");
        final SDIPurchasableRelease release = run(new SDIGetSupplementedReleaseInformationJob(), SDIGetSupplementedReleaseInformationJob.createArguments(501)).release;
        // Index 1 of release 501's tracks is Gulls, id 5012.
        final SDIPurchasableTrack gulls = run(new SDIGetReleaseTracksJob(), SDIGetReleaseTracksJob.createArguments(501)).tracks.get(1);

        // added here: on the server too
        assertTrue(run(new SDIAddOrRemoveProductsWishlistJob(), SDIAddOrRemoveProductsWishlistJob.createTrackBundle(release, gulls)));
        // Entries read "release/track title", so this matches the track Gulls of release 501.
        assertTrue(serverWishlist().contains("501/5012 Gulls"));
        // removed here: gone from the server
        assertTrue(run(new SDIAddOrRemoveProductsWishlistJob(), SDIAddOrRemoveProductsWishlistJob.createRemoveProductsBundle(localWishlist())));
        assertFalse(serverWishlist().contains("501/5012 Gulls"));

        // the server's newer list replaces an older one here: what it lacks goes, what it has comes
        run(new SDIAddOrRemoveProductsWishlistJob(), SDIAddOrRemoveProductsWishlistJob.createReleaseBundle(release));
        final SQLiteDatabase db = SDIApplication.getDatabaseHelper().getWritableDatabase();
        SDIWishlistProduct.deleteForUser(db, "ann@example.com");
        new SDIWishlistProduct(run(new SDIGetSupplementedReleaseInformationJob(), SDIGetSupplementedReleaseInformationJob.createArguments(503)).release, "ann@example.com").insert(db);
        // A timestamp of 1000 makes the local list older than the server's, so the update job must
        // take the server's side.
        SDIApplication.getDatabaseHelper().getUserActionTimestampDatabase().insertOrUpdateItem(new SDIUserActionTimestamp("WISHLIST_LAST_UPDATE_KEY", 1000L), db);

        // The update job takes no arguments, so null is passed.
        assertTrue(run(new SDIUpdateLocalWishlistJob(), null));

        final List<String> local = new ArrayList<String>();
        for (final SDIWishlistProduct product : localWishlist()) {
            local.add(product.getReleaseId() + " " + product.getReleaseTitle());
        }
        assertTrue(local.toString(), local.contains("501 Harbour Lights"));
        // The local-only release 503 is dropped because the server's newer list lacks it.
        assertFalse(local.toString(), local.contains("503 Static Bloom"));
        // Empties the wishlist again, both locally and on the server, so later tests start without
        // these products.
        run(new SDIAddOrRemoveProductsWishlistJob(), SDIAddOrRemoveProductsWishlistJob.createRemoveProductsBundle(localWishlist()));
    }

    @Test
    public void pingLogIsSentByItsService() throws Exception {
        // Counting the existing records first lets awaitRecord wait for the one this test sends,
        // not an older one.
        final int sent = SERVER.getRecords("pinglog").size();

        SDIServerJobUtil.SendPingLogIntentService.enqueuePingLog(context(), "app_start", "test-tag");
        // Enqueueing alone sends nothing; startNextService runs the queued service.
        startNextService();

        final JsonNode log = awaitRecord("pinglog", sent);
        assertEquals("app_start", log.path("eventType").asText());
        assertEquals("test-tag", log.path("eventTag").asText());
    }

    @Test
    public void scrobbleIsSentWithTheLastFmSession() throws Exception {
        model().setLastFmCredentials("annfm", "ann-fm-pass");
        // Authentication must return 0 before anything is enqueued, or the scrobble would have no
        // session to send with.
        assertEquals(0, (int) SDILastFmHelper.authenticateUser(context(), "annfm", "ann-fm-pass"));
        final int sent = SERVER.getRecords("scrobble").size();
        final SDIScrobble scrobble = new SDIScrobble();
        scrobble.setTitle("Low Tide");
        scrobble.setArtistName("The Quayside");
        scrobble.setAlbumName("Harbour Lights");
        scrobble.setTrackNumber(1);
        scrobble.setPlayTimestamp(1430000000L);

        SDIServerJobUtil.SendLastFmScrobblesIntentService.enqueueScrobble(context(), scrobble);
        startNextService();

        final JsonNode received = awaitRecord("scrobble", sent);
        assertEquals("annfm", received.path("user").asText());
        assertEquals("Low Tide", received.path("track").asText());
        // The timestamp must reach the server unchanged, in its decimal string form.
        assertEquals("1430000000", received.path("timestamp").asText());
    }

    @Test
    public void purchasedTrackDownloadsToItsFile() throws Exception {
        signIn("ann@example.com", "ann-pass");
        final File file = new File(context().getCacheDir(), "downloads/5012.flac");

        final SDIDownloadTrackJob.Result result = download(5012, 45, file);

        assertTrue(result.isSuccess());
        // The file must hold exactly the server's audio for track 5012 in format 45.
        assertArrayEquals(SERVER.getAudio(5012, 45), Files.readAllBytes(file.toPath()));
    }

    @Test
    public void anotherUsersTrackIsNotDownloaded() {
        signIn("bob@example.com", "bob-pass");
        final File file = new File(context().getCacheDir(), "downloads/5011.mp3");

        assertFalse(download(5011, 17, file).isSuccess());
        // A refused download must not leave a file behind.
        assertFalse(file.exists());
        // An unknown track id gives the more specific resource-not-found code rather than a
        // generic failure.
        assertEquals(SDIDownloadTrackJob.ResultCode.FAILURE_SERVER_RESOURCE_NOT_FOUND, download(9999, 17, file).getResultCode());
    }

    @Test
    public void previewDownloadsToItsFile() throws Exception {
        final File file = new File(SDIDownloadPreviewTrackJob.getPreviewCacheDir(context()), "5051.mp3");
        final android.os.Bundle args = new android.os.Bundle();
        // The key is a string literal that must match the one the preview job reads.
        args.putSerializable("preview_track_config", new PreviewConfig(5051, file));

        run(new SDIDownloadPreviewTrackJob(), args);

        // Previews are compared against the server's audio with format 0.
        assertArrayEquals(SERVER.getAudio(5051, 0), Files.readAllBytes(file.toPath()));
    }

    /**
     * Downloads one track for the signed-in user through SDIDownloadTrackJob and returns its
     * result. The anonymous config fixes the format id to the one passed in, keeping 320 and "MP3"
     * constant, and writes to the given file. It is created inside a static method, so it holds no
     * reference to the test instance that serialization would have to carry.
     */
    private static SDIDownloadTrackJob.Result download(final long trackSdiId, final long formatId, final File file) {
        final SDITrack track = new SDITrack();
        track.setTrackId(trackSdiId);
        final android.os.Bundle args = new android.os.Bundle();
        args.putSerializable(SDIDownloadTrackJob.EXTRA_DOWNLOAD_TRACK_CONFIG, new SDIDownloadTrackJob.SimpleApplicationDownloadTrackConfig(track, new SDIRelease()) {
            @Override
            public SDIFormat getFormat() {
                return new SDIFormat(formatId, 320, "MP3");
            }

            @Override
            public int getContentLength() {
                return -1;
            }

            @Override
            public File getOutputFile() {
                return file;
            }
        });
        return run(new SDIDownloadTrackJob(), args);
    }

    /**
     * A static nested class, so that putSerializable stores only the track id and file, not a test
     * instance.
     */
    private static final class PreviewConfig extends SDIDownloadPreviewTrackJob.ApplicationPreviewTrackConfig {
        private final long mTrackId;
        private final File mFile;

        PreviewConfig(final long trackId, final File file) {
            mTrackId = trackId;
            mFile = file;
        }

        @Override
        public long getTrackId() {
            return mTrackId;
        }

        @Override
        public SDIFormat getFormat() {
            // The format comes from the job's own MP3 format helper, called with null.
            return SDIDownloadPreviewTrackJob.getMp3Format(null);
        }

        @Override
        public int getContentLength() {
            return -1;
        }

        @Override
        public File getOutputFile() {
            return mFile;
        }
    }

    /**
     * Reads the local wishlist for whichever user the model currently names.
     */
    private static List<SDIWishlistProduct> localWishlist() {
        return SDIWishlistProduct.loadForUser(SDIApplication.getDatabaseHelper().getReadableDatabase(), model().getUserName());
    }

    /** @return The server's wishlist, as the app fetches it: "release/track title" each. */
    private static String serverWishlist() throws Exception {
        final List<String> products = new ArrayList<String>();
        // The request uses the default user and partner credentials, the same way the app fetches
        // the list.
        for (final SDIGetWishlistJob.WishlistResponseItem item : SDIGetWishlistJob.requestWishlist(context(), SDIServerJobUtil.defaultCredentials(), SDIServerJobUtil.defaultPartnerCredentials()).products) {
            products.add(item.releaseId + "/" + item.trackId + " " + item.title);
        }
        return products.toString();
    }
}
