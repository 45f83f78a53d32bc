package uk.co.braratra.android.library.ui.fragment;

import android.view.View;

/**
 * Click listener that forwards to the fragment's repeat handling through the outer class's static
 * accessor. It holds the fragment reference while it is attached.
 */
class SDIMusicPlayerFragment$7 implements android.view.View.OnClickListener {
    // ===========================================================
    // Fields
    // ===========================================================
    final SDIMusicPlayerFragment fragment;

    // ===========================================================
    // Constructors
    // ===========================================================
    SDIMusicPlayerFragment$7(final SDIMusicPlayerFragment pFragment) {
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
        SDIMusicPlayerFragment.onRepeatClicked(this.fragment);
    }
}
