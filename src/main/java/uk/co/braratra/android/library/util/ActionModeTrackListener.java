package uk.co.braratra.android.library.util;

/**
 * Listener for track events of action mode.
 */
public interface ActionModeTrackListener {

	/**
	 * @param trackIds ids of the tracks
	 */
	void onTracksChanged(final long[] trackIds);

	/**
	 * @param trackIds ids of the tracks
	 * @param add flag passed with the tracks
	 */
	void onTracksChanged(final long[] trackIds, final boolean add);
	
}
