/*
 * Adds the cloud-track getters on top of SCMPlaylistTrackProxy, forwarding each to the wrapped
 * track. Subclasses still supply getExtraInfo.
 */
package uk.co.braratra.commons.model.proxy.playlist;

import uk.co.braratra.commons.model.object.playlist.SCMPlaylistCloudTrack;

/**
 * Proxy class that delegates the {@link SCMPlaylistCloudTrack} methods to {@link #getTrack()}.
 */
public abstract class SCMPlaylistCloudTrackProxy extends SCMPlaylistTrackProxy implements SCMPlaylistCloudTrack {

//	Lifecycle

    public SCMPlaylistCloudTrackProxy(SCMPlaylistCloudTrack track) {
        super(track);
    }


//	Cloud track methods

    @Override
    protected SCMPlaylistCloudTrack getTrack() {
        // This cast relies on super.getTrack() returning the object given to the constructor,
        // which accepts only an SCMPlaylistCloudTrack.
        return (SCMPlaylistCloudTrack) super.getTrack();
    }

    @Override
    public long getSdiId() {
        return getTrack().getSdiId();
    }

    @Override
    public long getReleaseSdiId() {
        return getTrack().getReleaseSdiId();
    }

    @Override
    public String getImageUrl() {
        return getTrack().getImageUrl();
    }
}
