package uk.co.braratra.commons.model.proxy.playlist;

import uk.co.braratra.commons.model.object.playlist.SCMPlaylistCloudTrack;
import uk.co.braratra.commons.model.object.playlist.SCMPlaylistDeviceTrack;
import uk.co.braratra.commons.model.object.playlist.SCMPlaylistTrack;

/**
 * Proxy class that reads a playlist track as either pole: a stream track (a cloud track of the
 * shop) or a download track (a device track). Methods of the other pole return null.
 */
public class SCMPlaylistTrackBipolarProxy extends SCMPlaylistTrackProxy {

//	Proxy

    private final boolean mStreamTrackInstance;
    private final boolean mDownloadTrackInstance;


//	Lifecycle

    public SCMPlaylistTrackBipolarProxy(SCMPlaylistTrack track) {
        super(track);

        mStreamTrackInstance = track instanceof SCMPlaylistCloudTrack;
        mDownloadTrackInstance = track instanceof SCMPlaylistDeviceTrack;
    }


//	Proxy methods

    @Override
    public String getExtraInfo() {
        return null;
    }


//	Stream track methods

    /**
     * @return The cloud track's sdi id, or null for a track that is not a cloud track.
     */
    public Long getStreamTrackSdiId() {
        if (isStreamTrack()) {
            return ((SCMPlaylistCloudTrack) getTrack()).getSdiId();
        }

        return null;
    }


//	Download track methods

    /**
     * @return The device track's media store id, which holds only on the device of
     * {@link #getDeviceId()}; null for a track that is not a device track.
     */
    public Long getDownloadTrackSdiId() {
        if (isDownloadTrack()) {
            return ((SCMPlaylistDeviceTrack) getTrack()).getMediaStoreId();
        }

        return null;
    }

    public String getDeviceId() {
        if (isDownloadTrack()) {
            return ((SCMPlaylistDeviceTrack) getTrack()).getDeviceId();
        }

        return null;
    }


//	Instance checkers

    public boolean isStreamTrack() {
        return mStreamTrackInstance;
    }

    public boolean isDownloadTrack() {
        return mDownloadTrackInstance;
    }
}
