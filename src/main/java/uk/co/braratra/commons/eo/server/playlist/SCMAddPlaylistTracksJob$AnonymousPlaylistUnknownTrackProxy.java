package uk.co.braratra.commons.eo.server.playlist;

import android.os.Parcel;
import android.os.Parcelable;

import uk.co.braratra.commons.model.object.playlist.SCMPlaylistUnknownTrack;
import uk.co.braratra.commons.model.proxy.playlist.SCMPlaylistUnknownTrackProxy;

/**
 * Anonymous extension of {@link SCMPlaylistUnknownTrackProxy}.
 *
 * @see SCMPlaylistUnknownTrackProxy
 */
final class AnonymousPlaylistUnknownTrackProxy extends SCMPlaylistUnknownTrackProxy {

    /** CREATOR. */
    public static Parcelable.Creator<AnonymousPlaylistUnknownTrackProxy> CREATOR = new Parcelable.Creator<AnonymousPlaylistUnknownTrackProxy>() {
        @Override
        public AnonymousPlaylistUnknownTrackProxy createFromParcel(Parcel source) {
            // The parcel must hold the wrapped unknown track as one parcelable, read with that
            // class's loader. Any other type makes the cast throw ClassCastException.
            return new AnonymousPlaylistUnknownTrackProxy(((SCMPlaylistUnknownTrack) source.readParcelable(SCMPlaylistUnknownTrack.class.getClassLoader())));
        }

        @Override
        public AnonymousPlaylistUnknownTrackProxy[] newArray(int size) {
            return new AnonymousPlaylistUnknownTrackProxy[size];
        }
    };

    public AnonymousPlaylistUnknownTrackProxy(SCMPlaylistUnknownTrack object) {
        super(object);
    }

    @Override
    public String getExtraInfo() {
        // Always null, so this proxy never adds extra info to the wrapped track.
        return null;
    }
}
