/*
 * Gallery that can fire item clicks on the tapped item itself instead of first scrolling it to the
 * center, and that can skip relayouts when the bounds did not change. onDown records which item
 * was pressed, and onSingleTapUp uses that position unless centering is on. forceLayout requests
 * one full layout and clears itself afterwards.
 */
package uk.co.braratra.android.library.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

public class SDIGallery extends Gallery {

    /**
     * Adapter position under the last touch down, or -1 when there is none or when centering has
     * been turned on.
     */
    protected int pressedPosition;
    protected boolean scrollSelectedToCenter;
    protected boolean forceLayout;

    public SDIGallery(Context context) {
        super(context);
    }

    public SDIGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SDIGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setForceLayout(boolean forceLayout) {
        this.forceLayout = forceLayout;
    }

    public boolean getScrollSelectedToCenter() {
        return this.scrollSelectedToCenter;
    }

    public boolean onDown(MotionEvent e) {
        this.pressedPosition = this.pointToPosition((int)e.getX(), (int)e.getY());
        return super.onDown(e);
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if(this.forceLayout) {
            super.onLayout(changed, l, t, r, b);
        } else if(!changed) {
            // skip the relayout and only redraw the children
            int index = 0;

            while(index < this.getChildCount()) {
                this.getChildAt(index).invalidate();
                ++index;
            }
        } else {
            super.onLayout(changed, l, t, r, b);
        }

        // The flag lasts for one layout only: it is cleared after the layout it forced.
        if(this.forceLayout) {
            this.forceLayout = false;
        }

    }

    public boolean onSingleTapUp(MotionEvent e) {
        if(this.scrollSelectedToCenter) {
            return super.onSingleTapUp(e);
        } else if(this.pressedPosition < 0) {
            return super.onSingleTapUp(e);
        } else {
            // Child indexes count from the first visible item; for example, pressed position 7
            // with first visible 5 is child 2. If the child is null no click fires, but the tap is
            // still consumed.
            View v = this.getChildAt(this.pressedPosition - this.getFirstVisiblePosition());
            if(v != null) {
                this.performItemClick(v, this.pressedPosition, this.getAdapter().getItemId(this.pressedPosition));
            }

            return true;
        }
    }

    public void setScrollSelectedToCenter(boolean scrollSelectedToCenter) {
        this.scrollSelectedToCenter = scrollSelectedToCenter;
        if(scrollSelectedToCenter) {
            this.pressedPosition = -1;
        }

    }
}
