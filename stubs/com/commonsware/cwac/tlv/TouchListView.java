// Stand-in for CommonsWare's cwac TouchListView com.commonsware.cwac.tlv.TouchListView (not served): a
// ListView whose rows are dragged to new places. A drag starts when a touch goes down on a row's
// grabber (the square at the row's right end, as wide as the row is high); releasing it over a row
// tells the DropListener drop(from, to) (the list does not move the item itself).
package com.commonsware.cwac.tlv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

public class TouchListView extends ListView {

    /**
     * Told where a dragged row was dropped.
     */
    public interface DropListener {

        void drop(int from, int to);
    }

    private DropListener mDropListener;
    private int mDragFrom = AdapterView.INVALID_POSITION;

    public TouchListView(final Context context) {
        super(context);
    }

    public TouchListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchListView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDropListener(final DropListener listener) {
        mDropListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && mDropListener != null) {
            final int position = pointToPosition((int) event.getX(), (int) event.getY());
            if (position != AdapterView.INVALID_POSITION && isOnGrabber(position, event.getX())) {
                mDragFrom = position;
                return true;
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        if (mDragFrom == AdapterView.INVALID_POSITION) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP: {
                final int from = mDragFrom;
                mDragFrom = AdapterView.INVALID_POSITION;
                int to = pointToPosition((int) event.getX(), (int) event.getY());
                if (to == AdapterView.INVALID_POSITION) {
                    to = event.getY() < 0 ? getFirstVisiblePosition() : getLastVisiblePosition();
                }
                if (mDropListener != null && to != AdapterView.INVALID_POSITION) {
                    mDropListener.drop(from, to);
                }
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
                mDragFrom = AdapterView.INVALID_POSITION;
                return true;
            default:
                return true;
        }
    }

    private boolean isOnGrabber(final int position, final float x) {
        final View row = getChildAt(position - getFirstVisiblePosition());
        return row != null && x >= row.getRight() - row.getHeight();
    }
}
