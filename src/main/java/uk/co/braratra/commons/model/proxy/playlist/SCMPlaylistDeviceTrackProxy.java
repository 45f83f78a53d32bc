/*
 * Adds the device-track getters on top of SCMPlaylistTrackProxy, forwarding each to the wrapped
 * track. Subclasses still supply getExtraInfo.
 */
package uk.co.braratra.commons.model.proxy.playlist;

import uk.co.braratra.commons.model.object.playlist.SCMPlaylistDeviceTrack;

/**
 * Proxy class that delegates the {@link SCMPlaylistDeviceTrack} methods to {@link #getTrack()}.
 */
public abstract class SCMPlaylistDeviceTrackProxy extends SCMPlaylistTrackProxy implements SCMPlaylistDeviceTrack {

//	Lifecycle

    public SCMPlaylistDeviceTrackProxy(SCMPlaylistDeviceTrack track) {
        super(track);
    }


//	Device track methods

    @Override
    protected SCMPlaylistDeviceTrack getTrack() {
        // This cast relies on super.getTrack() returning the object given to the constructor,
        // which accepts only an SCMPlaylistDeviceTrack.
        return (SCMPlaylistDeviceTrack) super.getTrack();
    }

    @Override
    public long getMediaStoreReleaseId() {
        return getTrack().getMediaStoreReleaseId();
    }

    @Override
    public String getDeviceId() {
        return getTrack().getDeviceId();
    }

    @Override
    public long getMediaStoreId() {
        return getTrack().getMediaStoreId();
    }
}
