package uk.co.braratra.android.library.ui.fragment;

import nz.co.jsalibrary.android.util.JSAArrayUtil.FindFunction;

import uk.co.braratra.android.library.ui.helper.SDIPurchasableTrack;

class SDIShopReleaseFragment$16 implements FindFunction<SDIPurchasableTrack> {
    final SDIShopReleaseFragment fragment;
    final long trackId;

    SDIShopReleaseFragment$16(SDIShopReleaseFragment fragment, long trackId)
    {
        this.fragment = fragment;
        this.trackId = trackId;
    }

    @Override
    public boolean isMatch(SDIPurchasableTrack object)
    {
        // A track matches only when getTrackDurationMillis equals the trackId captured at
        // construction.
        return object.getTrackDurationMillis() == trackId;
    }
}
