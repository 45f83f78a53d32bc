package uk.co.braratra.android.library.ui.fragment;

import java.util.List;

import uk.co.braratra.android.library.ui.helper.SDIPurchasableRelease;
import uk.co.braratra.android.library.ui.helper.SDIPurchasableTrack;

/**
 * Arguments for the async task.
 *
 */
class RetrieveReleaseInformationArgs {

	/**
	 * When release is set, it builds the release job arguments. Otherwise releaseId is used.
	 */
	SDIPurchasableRelease release;
	long releaseId;
	List<? extends SDIPurchasableTrack> tracks;
	private long trackId;

	private RetrieveReleaseInformationArgs() {}

}
