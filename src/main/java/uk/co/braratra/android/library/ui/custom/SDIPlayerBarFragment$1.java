package uk.co.braratra.android.library.ui.custom;

import android.view.MotionEvent;
import android.view.View;

class SDIPlayerBarFragment$1 implements View.OnTouchListener {

    final SDIPlayerBarFragment fragment;

    SDIPlayerBarFragment$1(SDIPlayerBarFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {

        SDIPlayerBarFragment.getGestureDetector(this.fragment).onTouchEvent(event);
        // Returning false leaves the touch unconsumed, so the view still handles it; the detector
        // only observes.
        return false;
    }
}
