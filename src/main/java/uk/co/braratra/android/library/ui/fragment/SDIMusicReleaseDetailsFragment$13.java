package uk.co.braratra.android.library.ui.fragment;

import android.support.annotation.Nullable;

import uk.co.braratra.android.library.eo.SDITrack;
import uk.co.braratra.android.library.util.SDIActionModeTrackUtil;

class SDIMusicReleaseDetailsFragment$13 implements SDIActionModeTrackUtil.TaggedTrackItemRetriever {
    final SDIMusicReleaseDetailsFragment this$0;

    SDIMusicReleaseDetailsFragment$13(SDIMusicReleaseDetailsFragment this$0) {
        this.this$0 = this$0;
    }

    @Override
    @Nullable
    public SDITrack.TaggedTrack retrieveItem(int itemPosition) {
        // Same lookup as the other retriever: the list view's current adapter is read on every
        // call, and null may come back.
        return SDIMusicReleaseDetailsFragment.getTaggedTrackAt(this.this$0, this.this$0.getListView().getAdapter(), itemPosition);
    }
}
