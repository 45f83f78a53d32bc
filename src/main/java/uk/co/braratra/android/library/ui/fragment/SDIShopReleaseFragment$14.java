package uk.co.braratra.android.library.ui.fragment;

import nz.co.jsalibrary.android.util.JSAArrayUtil.FilterFunction;

import uk.co.braratra.android.library.ui.helper.SDIPurchasableTrack;
import uk.co.braratra.android.library.ui.helper.SDIShopReleaseTrackListAdapter;

class SDIShopReleaseFragment$14 implements FilterFunction<SDIPurchasableTrack> {
	@Override
	public boolean filter(SDIPurchasableTrack object) {
		// Same rule as the other filter: null entries and heading rows are dropped, then only
		// playable tracks remain.
		return object != null && (!(object instanceof SDIShopReleaseTrackListAdapter.HeadingTrack)) && object
				.isPlayable();
	}
}
