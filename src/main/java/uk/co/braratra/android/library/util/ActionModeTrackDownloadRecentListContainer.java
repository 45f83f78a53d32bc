package uk.co.braratra.android.library.util;

import android.database.Cursor;
import android.support.annotation.Nullable;
import android.widget.AbsListView;

import nz.co.jsalibrary.android.util.JSALogUtil;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.ui.helper.SDIServerPlayQueueItem;

/**
 * Like {@link uk.co.braratra.android.library.util.ActionModeTrackCursorListContainer} but uses
 * {@link uk.co.braratra.android.library.ui.helper.SDIServerPlayQueueItem} or {@link android.database.Cursor} in the items,
 * depending on what they are.
 */
public final class ActionModeTrackDownloadRecentListContainer extends ActionModeTrackListContainer {

	/**
	 * Given only to download cursor tracks; play queue item tracks do not take it.
	 */
	private final boolean showDownloads;

	public ActionModeTrackDownloadRecentListContainer(final AbsListView listView,
													  final boolean showDownloads) {
		super(listView);
		this.showDownloads = showDownloads;
	}

	@Nullable
	@Override
	ActionModeTrack createTrack(final int position) {

		// Items are either play queue items or cursors, and each kind maps to its own track type.
		// Any other item, or an out-of-range position, gives null.
		try {
			if (getListView().getItemAtPosition(position) instanceof SDIServerPlayQueueItem) {
				return new ServerPlayQueueItemActionModeTrack(((SDIServerPlayQueueItem) getListView().getItemAtPosition(position)));
			} else if (getListView().getItemAtPosition(position) instanceof Cursor) {
				return new DownloadCursorActionModeTrack(((Cursor) getListView().getItemAtPosition(position)), showDownloads);
			}
			return null;
		} catch (final IndexOutOfBoundsException exception) {
			if (SDIApplication.isLoggingEnabled()) {
				JSALogUtil.a("error constructing action mode track", exception);
			}
			return null;
		}

	}

}
