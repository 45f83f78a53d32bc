/*
 * Exercises the playlist jobs through SCMServerPlaylistJobLauncher for a signed-in user. The test
 * creates a playlist from a cloud track of a seeded playlist, appends a device track and an
 * unknown-source track, deletes one track and then the playlist. It also checks that another
 * user's requests on seeded playlists get 404 or fail. The appended tracks wrap Composition
 * interfaces that composition() answers with dynamic proxies.
 */
package uk.co.braratra.commons.eo.server;

import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uk.co.braratra.commons.SCMServerTestCase;
import uk.co.braratra.commons.eo.server.playlist.SCMGetPlaylistJob;
import uk.co.braratra.commons.eo.server.playlist.launcher.SCMServerPlaylistJobLauncher;
import uk.co.braratra.commons.model.object.playlist.SCMPlaylist;
import uk.co.braratra.commons.model.object.playlist.SCMPlaylistCloudTrack;
import uk.co.braratra.commons.model.object.playlist.SCMPlaylistDeviceTrack;
import uk.co.braratra.commons.model.object.playlist.SCMPlaylistTrack;
import uk.co.braratra.commons.model.object.playlist.SCMPlaylistUnknownTrack;
import uk.co.braratra.commons.server.object.SCMServerPlaylist;
import uk.co.braratra.commons.server.object.SCMServerPlaylistDeviceTrack;
import uk.co.braratra.commons.server.object.SCMServerPlaylistTrack;
import uk.co.braratra.commons.server.object.SCMServerPlaylistUnknownTrack;
import uk.co.braratra.commons.util.SCMServerUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class SCMServerPlaylistJobsTest extends SCMServerTestCase {

    /** A composition answering each getter from the name/value pairs; 0 or null otherwise. */
    private static <T> T composition(final Class<T> type, final Object... namesAndValues) {
        // Arguments are read as name, value pairs; with an odd count, the last name reads past the
        // array and throws ArrayIndexOutOfBoundsException.
        final Map<String, Object> values = new HashMap<String, Object>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            values.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        // Each value is returned as it is, so its boxed type must fit the getter's return type.
        // That is why getMediaStoreId below is given 42L: an Integer 42 would fail with
        // ClassCastException.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
                (proxy, method, args) -> values.containsKey(method.getName()) ? values.get(method.getName()) : method.getReturnType() == long.class ? 0L : null));
    }

    /**
     * The device track carries device id "phone-7", which comes back only in encoded form; see the
     * getSource assertion.
     */
    private static final SCMServerPlaylistTrack DEVICE_TRACK = new SCMServerPlaylistDeviceTrack(composition(SCMServerPlaylistDeviceTrack.Composition.class,
            "getExternalId", "local-1", "getPlaylistExternalId", "local", "getTitle", "Humming", "getDeviceId", "phone-7", "getMediaStoreId", 42L));
    private static final SCMServerPlaylistTrack UNKNOWN_TRACK = new SCMServerPlaylistUnknownTrack(composition(SCMServerPlaylistUnknownTrack.Composition.class,
            "getExternalId", "local-2", "getPlaylistExternalId", "local", "getTitle", "Elsewhere", "getSource", "radio", "getId", "r-9"));

    private static SCMServerPlaylist playlist(final SCMServerUtil.ServerAccessToken token, final String id) {
        return get(SCMServerPlaylistJobLauncher.class).getPlaylist(token, id).getPlaylist();
    }

    @Test
    public void createAddTracksDeleteATrackAndDelete() {
        final SCMServerPlaylistJobLauncher launcher = get(SCMServerPlaylistJobLauncher.class);
        final SCMServerUtil.ServerAccessToken token = signIn("ann@example.com", "ann-pass");
        // The first track of seed-1 is the cloud track that is later checked as release track
        // 5011.
        final SCMPlaylistTrack cloudTrack = playlist(token, "seed-1").getTracks().get(0);

        // create: the server gives the playlist its id, which the user's playlists show
        assertTrue(launcher.addPlaylist(token, "Road trip", SCMPlaylist.PlaylistVisibility.PUBLIC, List.of(cloudTrack)).isSuccess());
        // addPlaylist gives no id, so the id is found by name among the user's playlists. If two
        // playlists have this name, the last one listed wins; if none does, id stays null.
        String id = null;
        for (final SCMServerPlaylist playlist : launcher.getUserPlaylists(token).getPlaylists()) {
            if (playlist.getName().equals("Road trip")) {
                id = playlist.getExternalId();
            }
        }

        // add tracks
        assertTrue(launcher.addPlaylistTracks(token, id, List.of(DEVICE_TRACK, UNKNOWN_TRACK)).isSuccess());
        final SCMServerPlaylist added = playlist(token, id);
        assertEquals(SCMPlaylist.PlaylistVisibility.PUBLIC, added.getVisibility());
        // The three tracks are the cloud track from the create call, then the two added tracks in
        // the order passed; the casts at indices 0, 1 and 2 rely on this order.
        assertEquals(3, added.getTrackCount());
        final SCMPlaylistCloudTrack cloud = (SCMPlaylistCloudTrack) added.getTracks().get(0);
        assertEquals(5011, cloud.getSdiId());
        assertEquals("Low Tide", cloud.getTitle());
        final SCMPlaylistDeviceTrack device = (SCMPlaylistDeviceTrack) added.getTracks().get(1);
        assertEquals(42, device.getMediaStoreId());
        assertEquals(SCMPlaylistDeviceTrack.SourceEncoder.encode("phone-7"), device.getSource());
        final SCMPlaylistUnknownTrack unknown = (SCMPlaylistUnknownTrack) added.getTracks().get(2);
        assertEquals("radio", unknown.getSource());
        assertEquals("r-9", unknown.getTrackId());

        // delete a track
        assertTrue(launcher.deletePlaylistTrack(token, id, device.getExternalId()).isSuccess());
        final List<SCMServerPlaylistTrack> left = playlist(token, id).getTracks();
        // Comparing whole lists relies on the tracks' equals, and shows that the remaining two
        // tracks kept their order.
        assertEquals(List.of(cloud, unknown), left);

        // delete
        assertTrue(launcher.deletePlaylist(token, id).isSuccess());
        final SCMGetPlaylistJob.Result gone = launcher.getPlaylist(token, id);
        assertFalse(gone.isSuccess());
        // Once deleted, the playlist is reported with a 404 code rather than as an empty playlist.
        assertEquals(404, gone.getCode());
    }

    @Test
    public void anotherUsersPlaylistIsNotFound() {
        final SCMServerPlaylistJobLauncher launcher = get(SCMServerPlaylistJobLauncher.class);
        final SCMServerUtil.ServerAccessToken bob = signIn("bob@example.com", "bob-pass");

        // Another user's playlist gets 404, the same code as a playlist that does not exist.
        assertEquals(404, launcher.getPlaylist(bob, "seed-1").getCode());
        assertEquals(404, launcher.deletePlaylist(bob, "seed-1").getCode());
        assertFalse(launcher.deletePlaylistTrack(bob, "seed-2", "no-such-track").isSuccess());
        // Signing in as the owner shows that the refused delete left seed-1 in place.
        assertNotNull(playlist(signIn("ann@example.com", "ann-pass"), "seed-1"));
    }
}
