package uk.co.braratra.android.library.ui.fragment;

import nz.co.jsalibrary.android.util.JSAArrayUtil;

import uk.co.braratra.android.library.eo.SDITrack;

/**
 * Maps each tagged track to its cache state, for mapping whole track lists with JSAArrayUtil.
 */
final class SDIMusicReleaseDetailsFragment$1 implements JSAArrayUtil.MapFunction<SDITrack.TaggedTrack, SDITrack.CacheState> {
    SDIMusicReleaseDetailsFragment$1() {
    }

    @Override
    public SDITrack.CacheState map(SDITrack.TaggedTrack item) {
        return item.getCacheState(SDITrack.CacheState.NO_TRACK_CACHED);
    }
}
