package uk.co.braratra.android.library.ui.fragment;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that never consumes events. Returning false lets the view's normal touch and
 * click handling run as usual.
 */
class SDIMusicPlayerFragment$2 implements View.OnTouchListener {
    // ===========================================================
    // Fields
    // ===========================================================
    final SDIMusicPlayerFragment fragment;

    // ===========================================================
    // Constructors
    // ===========================================================
    SDIMusicPlayerFragment$2(final SDIMusicPlayerFragment pFragment) {
        this.fragment = pFragment;
    }

    // ===========================================================
    // Methods for/from SuperClass/Interfaces
    // ===========================================================

    /* (non-Javadoc)
     * @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
     */
    public boolean onTouch(final View pArg0, final MotionEvent pArg1) {
        return false;
    }
}
