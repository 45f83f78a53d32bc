package uk.co.braratra.android.library.ui.fragment;

import android.view.View;

class SDIMusicReleaseDetailsFragment$6 implements View.OnClickListener {
    final SDIMusicReleaseDetailsFragment this$0;

    SDIMusicReleaseDetailsFragment$6(SDIMusicReleaseDetailsFragment this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onClick(View v) {
        // Click handler that only delegates to the fragment's addToPlayQueue.
        SDIMusicReleaseDetailsFragment.addToPlayQueue(this.this$0);
    }
}
