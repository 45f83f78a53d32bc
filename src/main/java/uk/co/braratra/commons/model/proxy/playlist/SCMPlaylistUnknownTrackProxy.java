package uk.co.braratra.commons.model.proxy.playlist;

import uk.co.braratra.commons.model.object.playlist.SCMPlaylistUnknownTrack;

/**
 * Proxy class that delegates the {@link SCMPlaylistUnknownTrack} methods to {@link #getTrack()}.
 */
public abstract class SCMPlaylistUnknownTrackProxy extends SCMPlaylistTrackProxy implements SCMPlaylistUnknownTrack {

//	Lifecycle

    public SCMPlaylistUnknownTrackProxy(SCMPlaylistUnknownTrack track) {
        super(track);
    }


//	Unknown track methods

    @Override
    protected SCMPlaylistUnknownTrack getTrack() {
        return (SCMPlaylistUnknownTrack) super.getTrack();
    }

    @Override
    public String getTrackId() {
        return getTrack().getTrackId();
    }

    @Override
    public String getReleaseId() {
        return getTrack().getReleaseId();
    }
}
