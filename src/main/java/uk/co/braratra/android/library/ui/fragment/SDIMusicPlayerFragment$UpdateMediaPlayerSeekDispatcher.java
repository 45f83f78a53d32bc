package uk.co.braratra.android.library.ui.fragment;

import nz.co.jsalibrary.android.util.JSAThrottledDispatcher;

/**
 * Throttles seeks, with 250 ms as the interval given to the dispatcher. Each call overwrites the
 * stored position, so a dispatch sends the last one set.
 */
final class UpdateMediaPlayerSeekDispatcher extends JSAThrottledDispatcher {

    private float mSeekPosition;

    final SDIMusicPlayerFragment fragment;

    public UpdateMediaPlayerSeekDispatcher(SDIMusicPlayerFragment fragment) {
        super(250l);
        this.fragment = fragment;
    }

    public void seekTo(final float pPosition) {
        mSeekPosition = pPosition;
        dispatch();
    }

    @Override
    protected void onDispatch() {
        fragment.mPlayerServiceLauncher.seekTo(mSeekPosition);
    }
}
