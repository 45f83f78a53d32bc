package uk.co.braratra.android.library.eo.portal;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.List;

import uk.co.braratra.android.library.playlist.SDIDataPlaylist;
import uk.co.braratra.android.library.playlist.SDIPlayableDataPlaylistTrack;

/**
 * The user's playlists and their tracks.
 */
public interface SDIPlaylistPortal {

    /**
     * @return The playlist (without its tracks), or null when there is none with this id.
     */
    @Nullable
    SDIDataPlaylist getPlaylist(long playlistId);

    /**
     * @return The playlist's tracks in order, filtered as the user's music is (offline only).
     */
    @NonNull
    List<SDIPlayableDataPlaylistTrack> getPlaylistTracks(long playlistId);

    /**
     * @return The playlist's tracks in order; with onlyDownloadedOrCached only the device's tracks
     * and the tracks stored on it.
     */
    @NonNull
    List<SDIPlayableDataPlaylistTrack> getPlaylistTracks(long playlistId, boolean onlyDownloadedOrCached);
}
