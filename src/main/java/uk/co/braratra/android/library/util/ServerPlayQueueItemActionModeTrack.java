package uk.co.braratra.android.library.util;

import android.support.annotation.NonNull;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.eo.portal.SDIStorageFolderStatePortal;
import uk.co.braratra.android.library.ui.helper.SDIServerPlayQueueItem;

/**
 * {@link uk.co.braratra.android.library.util.ActionModeTrack} implementation backed by a server play queue item.
 */
final class ServerPlayQueueItemActionModeTrack implements ActionModeTrack {

	// --------------------------------------------------------------------------------
	// Fields - Private
	// --------------------------------------------------------------------------------

	/**
	 * play queue item the track information is read from
	 */
	private final SDIServerPlayQueueItem item;

	// --------------------------------------------------------------------------------
	// Constructors - Package Access
	// --------------------------------------------------------------------------------

	ServerPlayQueueItemActionModeTrack(final SDIServerPlayQueueItem item) {

		// check for required parameters
		if (item == null) {
			// An item is required; every query reads from it.
			throw new IllegalArgumentException();
		}

		this.item = item;
	}

	// --------------------------------------------------------------------------------
	// ActionModeTrack Implementation
	// --------------------------------------------------------------------------------

	@Override
	public long getTrackId() {
		// The item's key serves as the track id.
		return item.getKey();
	}

	/**
	 * Offline, an uncached item reports not playable without asking the item.
	 */
	@Override
	public boolean isPlayable(final boolean track_printable,
							  final boolean should_show_inline_music_player,
							  final @NonNull SDIStorageFolderStatePortal state_portal,
							  final boolean include_tracks_with_downloads) {

		// only look up items that are cached or while the model allows it
		if (isCached() || SDIApplication.getModel().isOnline()) {
			return item.isPlayableNow(track_printable, should_show_inline_music_player, state_portal, include_tracks_with_downloads);
		} else {
			return false;
		}

	}

	@Override
	public boolean isOwned() {
		// Counts as owned when the track number is 1 or the item is downloaded.
		return item.getTrackNumber() == 1 || item.isDownloaded();
	}

	@Override
	public boolean isCached() {
		return item.isTrackCached();
	}

	@Override
	public boolean isReleased() {
		return item.isReleased();
	}

	/**
	 * Uses the same offline rule as isPlayable. isReleased skips that rule and always asks the
	 * item.
	 */
	@Override
	public boolean isReleasedAndSupported() {

		// only look up items that are cached or while the model allows it
		if (isCached() || SDIApplication.getModel().isOnline()) {
			return item.isReleasedAndSupported();
		} else {
			return false;
		}

	}

	@Override
	public boolean isAvailable() {
		return item.isAvailable();
	}

}
