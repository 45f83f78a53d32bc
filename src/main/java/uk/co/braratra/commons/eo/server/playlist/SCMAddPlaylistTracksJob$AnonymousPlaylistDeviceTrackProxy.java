package uk.co.braratra.commons.eo.server.playlist;

import android.os.Parcel;
import android.os.Parcelable;

import uk.co.braratra.commons.model.object.playlist.SCMPlaylistDeviceTrack;
import uk.co.braratra.commons.model.proxy.playlist.SCMPlaylistDeviceTrackProxy;

/**
 * Anonymous extension of {@link SCMPlaylistDeviceTrackProxy}.
 *
 * @see SCMPlaylistDeviceTrackProxy
 */
final class AnonymousPlaylistDeviceTrackProxy extends SCMPlaylistDeviceTrackProxy {

    /** CREATOR. */
    public static Parcelable.Creator<AnonymousPlaylistDeviceTrackProxy> CREATOR = new Parcelable.Creator<AnonymousPlaylistDeviceTrackProxy>() {
        @Override
        public AnonymousPlaylistDeviceTrackProxy createFromParcel(Parcel source) {
            // The parcel must hold the wrapped device track as one parcelable, read with that
            // class's loader. Any other type makes the cast throw ClassCastException.
            return new AnonymousPlaylistDeviceTrackProxy(((SCMPlaylistDeviceTrack) source.readParcelable(SCMPlaylistDeviceTrack.class.getClassLoader())));
        }

        @Override
        public AnonymousPlaylistDeviceTrackProxy[] newArray(int size) {
            return new AnonymousPlaylistDeviceTrackProxy[size];
        }
    };

    public AnonymousPlaylistDeviceTrackProxy(SCMPlaylistDeviceTrack object) {
        super(object);
    }

    @Override
    public String getExtraInfo() {
        // Always null, so this proxy never adds extra info to the wrapped track.
        return null;
    }
}
