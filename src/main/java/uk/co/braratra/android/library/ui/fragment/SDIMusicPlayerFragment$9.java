package uk.co.braratra.android.library.ui.fragment;

import android.view.View;

/**
 * Click listener that calls the fragment's close handler directly, so that method must stay
 * visible inside this package.
 */
class SDIMusicPlayerFragment$9 implements android.view.View.OnClickListener {
    // ===========================================================
    // Fields
    // ===========================================================
    final SDIMusicPlayerFragment fragment;

    // ===========================================================
    // Constructors
    // ===========================================================
    SDIMusicPlayerFragment$9(final SDIMusicPlayerFragment pFragment) {
        super();
        this.fragment = pFragment;
    }

    // ===========================================================
    // Methods for/from SuperClass/Interfaces
    // ===========================================================

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    public void onClick(final View pView) {
        this.fragment.onCloseClicked();
    }
}
