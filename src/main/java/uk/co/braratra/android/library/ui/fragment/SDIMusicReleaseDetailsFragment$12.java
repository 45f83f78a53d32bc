package uk.co.braratra.android.library.ui.fragment;

import android.support.annotation.Nullable;

import uk.co.braratra.android.library.eo.SDITrack;
import uk.co.braratra.android.library.util.SDIActionModeTrackUtil;

class SDIMusicReleaseDetailsFragment$12 implements SDIActionModeTrackUtil.TaggedTrackItemRetriever {
    final SDIMusicReleaseDetailsFragment this$0;

    SDIMusicReleaseDetailsFragment$12(SDIMusicReleaseDetailsFragment this$0) {
        this.this$0 = this$0;
    }

    @Override
    @Nullable
    public SDITrack.TaggedTrack retrieveItem(int itemPosition) {
        // Reads whatever adapter the list view holds at call time. The result may be null, as the
        // annotation allows.
        return SDIMusicReleaseDetailsFragment.getTaggedTrackAt(this.this$0, this.this$0.getListView().getAdapter(), itemPosition);
    }
}
