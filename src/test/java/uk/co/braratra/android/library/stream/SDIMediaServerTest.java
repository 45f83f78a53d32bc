/*
 * Checks the local stream server the players read from: after a sign-in with storage, the server
 * singleton gives a loopback url for a locker track, which is read over HTTP whole and by byte
 * range. The bytes must equal the test server's audio, the track must end up cached on disk as a
 * complete stream-sourced cache track, and a later ranged read must succeed offline from that
 * cache. Tracks that cannot be served must be refused: an unknown id gives 404, while an uncached
 * track offline and a track the server licenses to no one close the connection and log an
 * exception on the server's thread, which the test finds by polling the captured log.
 */
package uk.co.braratra.android.library.stream;

import android.database.sqlite.SQLiteDatabase;

import org.apache.http.client.HttpResponseException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import uk.co.braratra.android.SDITestServer;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.datahub.SDIDataHubTest;
import uk.co.braratra.android.library.download.SDIDownloaderTest;
import uk.co.braratra.android.library.eo.SDITrack;
import uk.co.braratra.android.library.eo.database.model.SDIDbeCacheTrack;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The local stream server as the players read it: a locker track's loopback url, read over HTTP.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class SDIMediaServerTest {

    /**
     * Started once when the class loads and shared by both tests.
     */
    private static final SDITestServer SERVER = SDITestServer.start();

    private static SQLiteDatabase db() {
        return SDIApplication.getDatabaseHelper().getReadableDatabase();
    }

    /**
     * With a null range no Range header is sent and the whole track is requested.
     */
    private static HttpURLConnection open(final String url, final String range) throws IOException {
        final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (range != null) {
            connection.setRequestProperty("Range", range);
        }
        return connection;
    }

    /**
     * Reads until end of stream in 4096-byte chunks; the stream is closed even when reading fails.
     */
    private static byte[] read(final HttpURLConnection connection) throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            final byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        return out.toByteArray();
    }

    @Test
    public void aLockerTrackIsServedWholeAndByRangeAndCachedOnDisk() throws Exception {
        SDIDownloaderTest.signInWithStorage("ann@example.com", "ann-pass");
        final SDITrack gulls = SDITrack.findBySdiId(db(), 5012, 0);
        final String url = SDIMediaServer.getInstance().getStreamUrl(gulls.getId());
        // The url is the failure message, so a wrong host shows what was given.
        assertTrue(url, url.startsWith("http://127.0.0.1:"));
        // The expected bytes are fetched from the test server for the same track id that was
        // looked up above.
        final byte[] audio = SERVER.getAudio(5012, 56);

        final HttpURLConnection whole = open(url, null);
        assertArrayEquals(audio, read(whole));
        // The status is read after the body, once the whole response has arrived.
        assertEquals(200, whole.getResponseCode());

        // the stream thread marks the cache track complete once the server's stream has ended
        final long end = System.currentTimeMillis() + 10000;
        while (!SDIMediaServer.isTrackCached(RuntimeEnvironment.getApplication(), db(), gulls) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        final SDIDbeCacheTrack cacheTrack = SDIMediaServer.getPlayTrack(RuntimeEnvironment.getApplication(), db(), gulls, true);
        assertEquals(SDIDbeCacheTrack.TrackSource.STREAM, cacheTrack.getTrackSource());
        assertEquals(SDIDbeCacheTrack.CacheState.COMPLETE, cacheTrack.getCacheState());
        assertArrayEquals(audio, Files.readAllBytes(cacheTrack.getFile(RuntimeEnvironment.getApplication()).toPath()));

        // offline now: the second read comes from the cache
        SDIDownloaderTest.setOnline(false);
        // An open-ended range from offset 1000 asks for the rest of the track; for a 5000-byte
        // track that is 4000 bytes with Content-Range "bytes 1000-4999/5000".
        final HttpURLConnection range = open(url, "bytes=1000-");
        assertArrayEquals(Arrays.copyOfRange(audio, 1000, audio.length), read(range));
        assertEquals(206, range.getResponseCode());
        assertEquals("bytes 1000-" + (audio.length - 1) + "/" + audio.length, range.getHeaderField("Content-Range"));
    }

    /**
     * @return whether the server's thread has logged the error (it may close the connection first)
     */
    private static boolean logged(final Class<?> type, final String reasonPhrase) throws InterruptedException {
        // Polls the captured log every 20 ms for up to 5 seconds and decides on the first
        // throwable of the type; when a reason phrase is given the throwable is cast to
        // HttpResponseException, so a phrase only makes sense with that type, and a phrase
        // mismatch returns false without searching further.
        for (final long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            for (final ShadowLog.LogItem item : ShadowLog.getLogs()) {
                if (type.isInstance(item.throwable)) {
                    return reasonPhrase == null || reasonPhrase.equals(((HttpResponseException) item.throwable).getReasonPhrase());
                }
            }
        }
        return false;
    }

    /**
     * Any IOException from opening or reading counts as a refusal; getInputStream also throws on
     * an HTTP error status, so the log checks that follow tell the refusal cases apart.
     */
    private static void assertRefused(final String url) {
        try {
            read(open(url, null));
            fail("served: " + url);
        } catch (final IOException expected) {
            // closed with nothing sent
        }
    }

    @Test
    public void whatCannotBeServedIsRefused() throws Exception {
        SDIDownloaderTest.signInWithStorage("ann@example.com", "ann-pass");
        final SDIMediaServer server = SDIMediaServer.getInstance();

        // getResponseCode returns an error status without throwing, so an unknown track id can be
        // checked as a plain 404.
        assertEquals(404, open(server.getStreamUrl(9999), null).getResponseCode());

        // not cached, and no network to stream it from
        SDIDownloaderTest.setOnline(false);
        // The track has not been cached, and with the network off the server has nothing to stream
        // from.
        assertRefused(server.getStreamUrl(SDITrack.findBySdiId(db(), 5011, 0).getId()));
        assertTrue(logged(SDIMediaServer.NetworkFileSystemStreamableException.class, null));

        // the server holds no licence for the user: 403
        SDIDownloaderTest.setOnline(true);
        // Signing in as a different user, for whom the test server holds no licence for this
        // track.
        SDIDataHubTest.signIn("bob@example.com", "bob-pass");
        assertRefused(server.getStreamUrl(SDITrack.findBySdiId(db(), 5012, 0).getId()));
        // The refusal must carry the server's reason phrase, not just any HttpResponseException.
        assertTrue(logged(HttpResponseException.class, "no download licence available"));
    }
}
