package uk.co.braratra.commons.model.object.playlist;

import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * A named list of tracks.
 */
public interface SCMPlaylist<T extends SCMPlaylistTrack> extends Parcelable, Serializable {

    /**
     * Who may see a playlist.
     */
    enum PlaylistVisibility {
        PUBLIC,
        PRIVATE
    }

    String getName();

    /**
     * @return The tracks, or null when they were not loaded.
     */
    List<T> getTracks();

    int getTrackCount();
}
