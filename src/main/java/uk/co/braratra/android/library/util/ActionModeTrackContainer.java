package uk.co.braratra.android.library.util;

import android.support.annotation.Nullable;
import android.util.SparseBooleanArray;

/**
 * Container of tracks that can be selected in action mode.
 */
public interface ActionModeTrackContainer {

	/**
	 * @return total number of items in container
	 */
	public int getCount();

	/**
	 * @param position position of track to fetch
	 * @return track at position
	 */
	@Nullable
	public ActionModeTrack getTrack(final int position);

	/**
	 * @return checked items in container
	 */
	public int getCheckedCount();

	/**
	 * @return array of checked items in the container
	 */
	public SparseBooleanArray getCheckedItems();

}
