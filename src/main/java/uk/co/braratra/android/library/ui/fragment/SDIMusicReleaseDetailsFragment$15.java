package uk.co.braratra.android.library.ui.fragment;

import rx.functions.Action1;

class SDIMusicReleaseDetailsFragment$15 implements Action1<Throwable> {
    final SDIMusicReleaseDetailsFragment this$0;

    SDIMusicReleaseDetailsFragment$15(SDIMusicReleaseDetailsFragment this$0) {
        this.this$0 = this$0;
    }

    /**
     * Errors are ignored, and nothing in the view changes on failure.
     */
    @Override
    public void call(Throwable throwable) {
    }
}
