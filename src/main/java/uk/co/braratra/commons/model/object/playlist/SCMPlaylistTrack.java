package uk.co.braratra.commons.model.object.playlist;

import java.io.Serializable;

import uk.co.braratra.commons.model.object.track.SCMTrack;

/**
 * A track as an entry of a playlist.
 */
public interface SCMPlaylistTrack extends SCMTrack, Serializable {

    /**
     * @return The entry's id on the server, or null while the entry is not synced.
     */
    String getExternalId();

    /**
     * @return The server id of the entry's playlist, or null while it is not synced.
     */
    String getPlaylistExternalId();

    /**
     * @return Where the track comes from: the shop's source name for a cloud track, the encoded
     * device id for a device track ({@link SCMPlaylistDeviceTrack.SourceEncoder}), anything else
     * for an unknown track.
     */
    String getSource();
}
