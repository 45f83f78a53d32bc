package uk.co.braratra.android.library.ui.fragment;

import nz.co.jsalibrary.android.util.JSAThrottledDispatcher;

/**
 * Refreshes the fragment's views through a throttled dispatcher with a 100 ms interval instead of
 * updating them directly.
 */
final class UpdateViewDispatcher extends JSAThrottledDispatcher {
    final SDIMusicPlayerFragment fragment;

    public UpdateViewDispatcher(SDIMusicPlayerFragment fragment) {
        super(100l);
        this.fragment = fragment;
    }

    @Override
    protected void onDispatch() {
        SDIMusicPlayerFragment.updateViews(fragment);
    }
}
