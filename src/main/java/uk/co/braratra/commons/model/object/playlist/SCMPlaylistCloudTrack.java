package uk.co.braratra.commons.model.object.playlist;

import uk.co.braratra.commons.model.object.track.SCMCloudTrack;

/**
 * A playlist entry for a track of the shop's catalogue.
 */
public interface SCMPlaylistCloudTrack extends SCMPlaylistTrack, SCMCloudTrack {

}
