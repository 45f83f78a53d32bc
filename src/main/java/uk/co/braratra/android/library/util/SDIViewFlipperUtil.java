/*
 * Holds a ViewFlipper subclass that survives an IllegalArgumentException thrown while it is
 * detached from the window.
 */
package uk.co.braratra.android.library.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

public class SDIViewFlipperUtil {

    /**
     * ViewFlipper that stops flipping instead of failing when detaching from the window throws an IllegalArgumentException.
     */
    public static class StableViewFlipper extends ViewFlipper {

        public StableViewFlipper(Context context) {
            super(context);
        }

        public StableViewFlipper(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected void onDetachedFromWindow() {
            try {
                // Only IllegalArgumentException is caught. In that case stopFlipping halts the
                // automatic flipping, and any other exception still propagates.
                super.onDetachedFromWindow();
            } catch (IllegalArgumentException e) {
                stopFlipping();
            }
        }
    }

}
