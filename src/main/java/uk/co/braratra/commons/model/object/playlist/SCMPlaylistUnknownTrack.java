package uk.co.braratra.commons.model.object.playlist;

/**
 * A playlist entry from a source this app does not know, kept by that source's own ids.
 */
public interface SCMPlaylistUnknownTrack extends SCMPlaylistTrack {

    String getTrackId();

    String getReleaseId();
}
