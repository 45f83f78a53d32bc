package uk.co.braratra.android.library.ui.fragment;

import android.view.View;

class SDIMusicReleaseDetailsFragment$2 implements View.OnClickListener {
    final SDIMusicReleaseDetailsFragment this$0;

    SDIMusicReleaseDetailsFragment$2(SDIMusicReleaseDetailsFragment this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onClick(View v) {
        // Click handler that only delegates to the fragment's retryLoad.
        SDIMusicReleaseDetailsFragment.retryLoad(this.this$0);
    }
}
