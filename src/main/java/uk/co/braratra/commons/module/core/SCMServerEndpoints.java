package uk.co.braratra.commons.module.core;

/**
 * The urls of the server's endpoints that the server jobs call.
 */
public interface SCMServerEndpoints {

    /**
     * Sign-in: an email address and password for the user's OAuth access token.
     */
    String getUserAccessTokenUrl();

    /**
     * The signed-in user's details.
     */
    String getUserDetailsUrl();

    /**
     * Whether a user with an email address exists.
     */
    String getUserExistsUrl();

    /**
     * The signed-in user's locker, in pages.
     */
    String getUserLockerUrl();

    /**
     * The signed-in user's playlists: list them, or add one.
     */
    String getUserPlaylistsUrl();

    /**
     * One playlist: get it, or delete it.
     */
    String getPlaylistUrl(String playlistId);

    /**
     * A playlist's tracks: add to them.
     */
    String getPlaylistTracksUrl(String playlistId);

    /**
     * One track of a playlist: delete it.
     */
    String getPlaylistTrackUrl(String playlistId, String playlistTrackId);
}
