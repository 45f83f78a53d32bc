package uk.co.braratra.commons.model.object.playlist;

import java.util.Calendar;

/**
 * A playlist of a user, as the server keeps it.
 */
public interface SCMUserPlaylist<T extends SCMPlaylistTrack> extends SCMPlaylist<T> {

    /**
     * @return The playlist's id on the server, or null while it is not synced.
     */
    String getExternalId();

    SCMPlaylist.PlaylistVisibility getVisibility();

    Calendar getLastModifiedTimestamp();

    /**
     * @return The playlist's position among the user's playlists, or null.
     */
    Float getUserPosition();
}
