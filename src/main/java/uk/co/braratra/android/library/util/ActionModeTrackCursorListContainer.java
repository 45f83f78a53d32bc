package uk.co.braratra.android.library.util;

import android.database.Cursor;
import android.support.annotation.Nullable;
import android.widget.AbsListView;

import nz.co.jsalibrary.android.util.JSALogUtil;

import uk.co.braratra.android.library.SDIApplication;

/**
 * {@link uk.co.braratra.android.library.util.ActionModeTrackContainer} implementation that creates tracks from
 * the cursor rows of a list view.
 */
public final class ActionModeTrackCursorListContainer extends ActionModeTrackListContainer {

	/**
	 * Passed to every cursor track this container creates.
	 */
	private boolean showDownloads;

	public ActionModeTrackCursorListContainer(final AbsListView listView,
											  final boolean showDownloads) {
		super(listView);
		this.showDownloads = showDownloads;
	}

	@Override
	@Nullable
	ActionModeTrack createTrack(final int position) {

		// Only an out-of-range position is caught. It is logged when logging is enabled and
		// reported as no track (null).
		try {
			return new CursorActionModeTrack(((Cursor) getListView().getItemAtPosition(position)), showDownloads);
		} catch (final IndexOutOfBoundsException exception) {
			if (SDIApplication.isLoggingEnabled()) {
				JSALogUtil.a("error constructing action mode track", exception);
			}
			return null;
		}

	}

}
