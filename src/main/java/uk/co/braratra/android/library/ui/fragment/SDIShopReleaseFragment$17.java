package uk.co.braratra.android.library.ui.fragment;

import nz.co.jsalibrary.android.util.JSAArrayUtil.IndexOfFunction;

import uk.co.braratra.android.library.ui.helper.SDIPurchasableTrack;

class SDIShopReleaseFragment$17 implements IndexOfFunction<SDIPurchasableTrack> {
    final SDIShopReleaseFragment fragment;

    SDIShopReleaseFragment$17(SDIShopReleaseFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public boolean matches(SDIPurchasableTrack object)
    {
        // Reads the fragment's auto-play id on every call instead of capturing it, so a later
        // change to that id is seen.
        return object.getTrackDurationMillis() == SDIShopReleaseFragment.getAutoPlayTrackId(fragment);
    }
}
