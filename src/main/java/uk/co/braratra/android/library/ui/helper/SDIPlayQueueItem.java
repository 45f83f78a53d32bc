package uk.co.braratra.android.library.ui.helper;

/**
 * Base of the items the play queue holds: tracks from the server and tracks found on the device.
 */
public abstract class SDIPlayQueueItem implements SDIPlayableItem {

	protected SDIPlayQueueItem() {
	}

	@Override
	public String getReleaseSubtitle() {
		return null;
	}

	@Override
	public String getArtistReleaseListSubtitle() {
		return null;
	}
}
