package uk.co.braratra.android.library.ui.fragment;

import nz.co.jsalibrary.android.util.JSAArrayUtil.FilterFunction;

import uk.co.braratra.android.library.ui.helper.SDIPurchasableTrack;
import uk.co.braratra.android.library.ui.helper.SDIShopReleaseTrackListAdapter;

final class SDIShopReleaseFragment$13 implements FilterFunction<SDIPurchasableTrack> {
	@Override
	public boolean filter(SDIPurchasableTrack object) {
		// Keeps only non-null entries that are not disc heading rows and report themselves
		// playable.
		return object != null && (!(object instanceof SDIShopReleaseTrackListAdapter.HeadingTrack)) && object
				.isPlayable();
	}
}
