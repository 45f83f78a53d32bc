package uk.co.braratra.android.library.ui.fragment;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that always returns false, so the touch is passed on and the view's own click and
 * press handling still run.
 */
class SDIMusicPlayerFragment$4 implements android.view.View.OnTouchListener {
    // ===========================================================
    // Fields
    // ===========================================================
    final SDIMusicPlayerFragment fragment;

    // ===========================================================
    // Constructors
    // ===========================================================
    SDIMusicPlayerFragment$4(final SDIMusicPlayerFragment pFragment) {
        super();
        this.fragment = pFragment;
    }

    // ===========================================================
    // Methods for/from SuperClass/Interfaces
    // ===========================================================

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View.OnTouchListener#onTouch(android.view
     * .View, android.view.MotionEvent)
     */
    public boolean onTouch(final View pArg0, final MotionEvent pArg1) {
        return false;
    }
}
