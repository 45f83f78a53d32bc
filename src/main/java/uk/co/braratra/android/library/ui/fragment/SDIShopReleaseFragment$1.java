package uk.co.braratra.android.library.ui.fragment;

import nz.co.jsalibrary.android.util.JSAArrayUtil.MapFunction;

import uk.co.braratra.android.library.ui.helper.SDIPurchasableTrack;

/**
 * Maps each track to the value of getTrackDurationMillis.
 */
final class SDIShopReleaseFragment$1 implements MapFunction<SDIPurchasableTrack, Long> {
    @Override
    public Long map(SDIPurchasableTrack object) {
        return object.getTrackDurationMillis();
    }
}
