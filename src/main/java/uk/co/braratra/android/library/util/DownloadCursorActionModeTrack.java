package uk.co.braratra.android.library.util;

import android.database.Cursor;

/**
 * {@link uk.co.braratra.android.library.util.ActionModeTrack} implementation for a track derived from a
 * download cursor.
 */
final class DownloadCursorActionModeTrack extends CursorActionModeTrack {

	DownloadCursorActionModeTrack(final Cursor cursor,
								  final boolean showDownloads) {
		// The third argument is always true for download cursors. Ownership and release state are
		// fixed below rather than read from the row.
		super(cursor, showDownloads, true);
	}

	// --------------------------------------------------------------------------------
	// CursorActionModeTrack Implementation
	// --------------------------------------------------------------------------------

	/**
	 * @return always true
	 */
	@Override
	public boolean isOwned() {
		return true;
	}

	/**
	 * @return always false
	 */
	@Override
	public boolean isReleased() {
		return false;
	}
}
