package uk.co.braratra.android.library.ui.custom;

import android.view.GestureDetector;
import android.view.MotionEvent;

class SDIPlayerBarFragment$TapGestureListener extends GestureDetector.SimpleOnGestureListener {

    final SDIPlayerBarFragment fragment;

    SDIPlayerBarFragment$TapGestureListener(SDIPlayerBarFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public boolean onSingleTapConfirmed(final MotionEvent e) {

        // Fires only once a double tap is ruled out. Returning true marks the tap as handled.
        SDIPlayerBarFragment.getPlayerBarCallback(fragment).onPlayerBarTapped();
        return true;
    }
}
