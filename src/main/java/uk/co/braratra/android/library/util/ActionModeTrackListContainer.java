package uk.co.braratra.android.library.util;

import android.support.annotation.Nullable;
import android.util.SparseBooleanArray;
import android.widget.AbsListView;

import nz.co.jsalibrary.android.util.JSAListUtil;

/**
 * Common base class for working with {@link ActionModeTrackContainer} container
 * implementations that return data from the list view.
 */
public abstract class ActionModeTrackListContainer implements ActionModeTrackContainer {

	// --------------------------------------------------------------------------------
	// Fields - Private
	// --------------------------------------------------------------------------------

	/**
	 * list to fetch data from
	 */
	private final AbsListView listView;

	// --------------------------------------------------------------------------------
	// Constructors
	// --------------------------------------------------------------------------------

	ActionModeTrackListContainer(final AbsListView listView) {

		// check for required values
		if (listView == null) {
			// Every query this container makes goes through the list view, so one is required.
			throw new IllegalArgumentException();
		}

		this.listView = listView;

	}

	// --------------------------------------------------------------------------------
	// ActionModeTrackContainer Implementation
	// --------------------------------------------------------------------------------

	@Override
	public int getCount() {
		return listView.getCount();
	}

	@Nullable
	@Override
	public ActionModeTrack getTrack(final int position) {

		// check list is in a valid state
		if (listView.getAdapter() == null || listView.getCount() == 0) {
			// With no adapter or an empty list, null is returned before the subclass is asked. So
			// this method calls createTrack only when an adapter and at least one item exist.
			return null;
		}

		return createTrack(position);

	}

	@Override
	public int getCheckedCount() {
		return JSAListUtil.c(listView);
	}

	/**
	 * Subclasses build the track for a position. They may return null when the position holds no
	 * usable item.
	 */
	@Nullable
	abstract ActionModeTrack createTrack(final int position);

	@Override
	public SparseBooleanArray getCheckedItems() {
		return JSAListUtil.b(listView);
	}

	// --------------------------------------------------------------------------------
	// Public Methods
	// --------------------------------------------------------------------------------

	public AbsListView getListView() {
		return listView;
	}
}
