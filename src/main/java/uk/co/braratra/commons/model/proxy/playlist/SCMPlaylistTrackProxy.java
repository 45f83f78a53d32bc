package uk.co.braratra.commons.model.proxy.playlist;

import android.os.Parcel;

import uk.co.braratra.commons.model.object.playlist.SCMPlaylistTrack;
import uk.co.braratra.commons.model.proxy.track.SCMTrackProxy;

/**
 * Proxy class that delegates the {@link SCMPlaylistTrack} methods to {@link #getTrack()}.
 */
public abstract class SCMPlaylistTrackProxy extends SCMTrackProxy implements SCMPlaylistTrack {

//	Lifecycle

    public SCMPlaylistTrackProxy(SCMPlaylistTrack track) {
        super(track);
    }


//	Parcelable

    protected SCMPlaylistTrackProxy(Parcel in) {
        super(in);
    }


//	Proxy methods

    /**
     * @return What the proxy adds to the track it stands for, or null for nothing.
     */
    public abstract String getExtraInfo();

    @Override
    protected SCMPlaylistTrack getTrack() {
        return (SCMPlaylistTrack) super.getTrack();
    }


//	SCMPlaylistTrack methods

    @Override
    public String getExternalId() {
        return getTrack().getExternalId();
    }

    @Override
    public String getPlaylistExternalId() {
        return getTrack().getPlaylistExternalId();
    }

    @Override
    public String getSource() {
        return getTrack().getSource();
    }
}
