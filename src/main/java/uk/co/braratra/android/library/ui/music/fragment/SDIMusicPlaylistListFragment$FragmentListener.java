package uk.co.braratra.android.library.ui.music.fragment;

/**
 * Receives the id and name of the playlist the user picked.
 */
public interface SDIMusicPlaylistListFragment$FragmentListener {
	void onItemSelected(long playlistId, String playlistName);
}
