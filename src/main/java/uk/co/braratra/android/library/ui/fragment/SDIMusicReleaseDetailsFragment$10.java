package uk.co.braratra.android.library.ui.fragment;

import android.support.annotation.Nullable;

import nz.co.jsalibrary.android.util.JSAArrayUtil;

import uk.co.braratra.android.library.eo.SDITrack;
import uk.co.braratra.android.library.ui.helper.SDITrackListTrackAdapter;

class SDIMusicReleaseDetailsFragment$10 implements JSAArrayUtil.MapFunction<SDITrack.TaggedTrack, SDITrackListTrackAdapter.AdapterItem> {
    final SDIMusicReleaseDetailsFragment this$0;

    SDIMusicReleaseDetailsFragment$10(SDIMusicReleaseDetailsFragment this$0) {
        this.this$0 = this$0;
    }

    @Override
    @Nullable
    public SDITrackListTrackAdapter.AdapterItem map(@Nullable SDITrack.TaggedTrack item) {
        // A null item throws NullPointerException instead of mapping to null, so callers must
        // filter out nulls first. Each track becomes one TrackAdapterItem.
        if (item != null) {
            return new SDITrackListTrackAdapter.TrackAdapterItem(item);
        }
        throw new NullPointerException("item cannot be null");
    }
}
