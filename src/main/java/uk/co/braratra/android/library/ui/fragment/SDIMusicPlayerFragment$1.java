package uk.co.braratra.android.library.ui.fragment;

import android.view.View;

/**
 * Click listener that toggles play and pause through the fragment's player controller. It keeps a
 * strong reference to the fragment for as long as it is set on a view.
 */
class SDIMusicPlayerFragment$1 implements android.view.View.OnClickListener {
    // ===========================================================
    // Fields
    // ===========================================================
    final SDIMusicPlayerFragment fragment;

    // ===========================================================
    // Constructors
    // ===========================================================
    SDIMusicPlayerFragment$1(final SDIMusicPlayerFragment pFragment) {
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
        // Goes through the outer class's static accessor. A null controller at click time throws
        // here.
        SDIMusicPlayerFragment.getPlayerController(this.fragment).togglePlayPause();
    }
}
