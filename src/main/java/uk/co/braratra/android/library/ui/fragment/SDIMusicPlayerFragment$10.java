package uk.co.braratra.android.library.ui.fragment;

import android.view.ViewTreeObserver;

import uk.co.braratra.android.library.util.SDIViewTreeObserverUtil;

/**
 * Layout listener that waits until the fragment's view has a real size before doing first-layout
 * setup.
 */
class SDIMusicPlayerFragment$10 implements ViewTreeObserver.OnGlobalLayoutListener {
    // ===========================================================
    // Fields
    // ===========================================================
    final SDIMusicPlayerFragment fragment;

    // ===========================================================
    // Constructors
    // ===========================================================
    SDIMusicPlayerFragment$10(final SDIMusicPlayerFragment pFragment) {
        this.fragment = pFragment;
    }

    // ===========================================================
    // Methods for/from SuperClass/Interfaces
    // ===========================================================

    public void onGlobalLayout() {
        // runs once, after the fragment's view has been laid out with a real size
        if (SDIMusicPlayerFragment.isAwaitingFirstLayout(this.fragment) && this.fragment.getView() != null && this.fragment.getView().getWidth() != 0 && this.fragment.getView().getHeight() != 0) {
            // The flag is cleared and the listener removed before onFirstLayout runs, so a layout
            // pass it triggers cannot repeat the work. Views are refreshed only after that setup.
            SDIMusicPlayerFragment.setAwaitingFirstLayout(this.fragment, false);
            SDIViewTreeObserverUtil.removeGlobalLayoutListener(this.fragment.getView(), (ViewTreeObserver.OnGlobalLayoutListener)this);
            SDIMusicPlayerFragment.onFirstLayout(this.fragment);
            SDIMusicPlayerFragment.getUpdateViewDispatcher(this.fragment).dispatch();
        }
    }
}
