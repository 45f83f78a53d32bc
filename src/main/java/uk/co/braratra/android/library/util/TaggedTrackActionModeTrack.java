package uk.co.braratra.android.library.util;

import android.support.annotation.NonNull;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.eo.SDITrack;
import uk.co.braratra.android.library.eo.SDITrack.TaggedTrack;
import uk.co.braratra.android.library.eo.portal.SDIStorageFolderStatePortal;

/**
 * {@link uk.co.braratra.android.library.util.ActionModeTrack} implementation backed by a tagged track.
 */
final class TaggedTrackActionModeTrack implements ActionModeTrack {

	// --------------------------------------------------------------------------------
	// Fields - Private
	// --------------------------------------------------------------------------------

	/**
	 * track to make information available
	 */
	private final TaggedTrack track;

	/**
	 * flag returned by {@link #isAvailable()}
	 */
	private final boolean showDownloads;

	// --------------------------------------------------------------------------------
	// Constructors - Package Access
	// --------------------------------------------------------------------------------

	TaggedTrackActionModeTrack(final @NonNull TaggedTrack track,
							   final boolean showDownloads) {

		// check for required parameters
		if (track == null) {
			// Null is rejected at runtime even though the parameter is annotated non-null.
			throw new IllegalArgumentException();
		}

		this.track = track;
		this.showDownloads = showDownloads;

	}

	// --------------------------------------------------------------------------------
	// ActionModeTrack Implementation
	// --------------------------------------------------------------------------------

	@Override
	public long getTrackId() {
		return track.getId();
	}

	@Override
	public boolean isPlayable(final boolean track_printable, final boolean should_show_inline_music_player, final @NonNull SDIStorageFolderStatePortal state_portal, final boolean include_tracks_with_downloads) {
		// Offline, an uncached track reports not playable without asking the track.
		if (isCached() || SDIApplication.getModel().isOnline()) {
			return track.isPlayable(track_printable,
						   should_show_inline_music_player,
						   state_portal,
						   include_tracks_with_downloads);
		} else {
			return false;
		}
	}

	@Override
	public boolean isOwned() {
		// Owned when the track number is 1 or the track is cached. This uses the same cache check
		// as isCached.
		return track.getTrackNumber() == 1 || track.getCacheState(SDITrack.CacheState.NO_TRACK_CACHED).isCached();
	}

	@Override
	public boolean isCached() {
		return track.getCacheState(SDITrack.CacheState.NO_TRACK_CACHED).isCached();
	}

	@Override
	public boolean isReleased() {
		return track.isReleased();
	}

	@Override
	public boolean isReleasedAndSupported() {
		// Same offline rule as isPlayable; isReleased does not apply it.
		if (isCached() || SDIApplication.getModel().isOnline()) {
			return track.isReleasedAndSupported();
		} else {
			return false;
		}
	}

	@Override
	public boolean isAvailable() {
		// Returns the constructor flag, not anything read from the track.
		return showDownloads;
	}

}
