package uk.co.braratra.android.library.util;

import android.support.annotation.Nullable;

import uk.co.braratra.android.library.eo.SDITrack.TaggedTrack;

/**
 * Interface that specifies how tagged tracks are fetched from a list view.
 */
public interface TaggedTrackItemRetriever {

	/**
	 *
	 * @param position position of item in list view
	 * @return tagged track at position
	 */
	@Nullable
	TaggedTrack getTaggedTrack(final int position);

}
