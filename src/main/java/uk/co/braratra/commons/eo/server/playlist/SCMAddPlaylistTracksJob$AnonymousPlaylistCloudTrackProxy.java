package uk.co.braratra.commons.eo.server.playlist;

import android.os.Parcel;
import android.os.Parcelable;

import uk.co.braratra.commons.model.object.playlist.SCMPlaylistCloudTrack;
import uk.co.braratra.commons.model.proxy.playlist.SCMPlaylistCloudTrackProxy;

/**
 * Anonymous extension of {@link SCMPlaylistCloudTrackProxy}.
 *
 * @see SCMPlaylistCloudTrackProxy
 */
final class AnonymousPlaylistCloudTrackProxy extends SCMPlaylistCloudTrackProxy {

    /** CREATOR. */
    public static Parcelable.Creator<AnonymousPlaylistCloudTrackProxy> CREATOR = new Parcelable.Creator<AnonymousPlaylistCloudTrackProxy>() {
        @Override
        public AnonymousPlaylistCloudTrackProxy createFromParcel(Parcel source) {
            // The parcel must hold the wrapped cloud track as one parcelable, read with that
            // class's loader. Any other type makes the cast throw ClassCastException.
            return new AnonymousPlaylistCloudTrackProxy(((SCMPlaylistCloudTrack) source.readParcelable(SCMPlaylistCloudTrack.class.getClassLoader())));
        }

        @Override
        public AnonymousPlaylistCloudTrackProxy[] newArray(int size) {
            return new AnonymousPlaylistCloudTrackProxy[size];
        }
    };

    public AnonymousPlaylistCloudTrackProxy(SCMPlaylistCloudTrack object) {
        super(object);
    }

    @Override
    public String getExtraInfo() {
        // Always null, so this proxy never adds extra info to the wrapped track.
        return null;
    }
}
