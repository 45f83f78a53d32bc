package uk.co.braratra.android.library.ui.custom;

import nz.co.jsalibrary.android.util.JSAThrottledDispatcher;

public final class SDIPlayerBarFragment$UpdateMediaPlayerSeekDispatcher extends JSAThrottledDispatcher {

    final SDIPlayerBarFragment fragment;
    private float fraction;

    public SDIPlayerBarFragment$UpdateMediaPlayerSeekDispatcher(SDIPlayerBarFragment fragment) {
        super(250);
        this.fragment = fragment;
    }

    /**
     * Set the target property.
     *
     * @param target The target to seek to.
     */
    public void setTarget(final float target) {

        // Only the latest target is kept, and e() seeks to whatever fraction is stored when it
        // runs.
        this.fraction = target;

        a();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void e() {

        // Set the target
        fragment.mPlayerServiceLauncher.seekTo(this.fraction);
    }
}
