package uk.co.braratra.android.library.ui.helper.adapter;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

/**
 * Reports a press on a row to the listener and records which position was touched.
 */
class SDIPlaylistTrackRecyclerAdapter$2 implements OnTouchListener {
    final SDIPlaylistTrackRecyclerAdapter.RowWrapper wrapper;
    final int position;
    final SDIPlaylistTrackRecyclerAdapter adapter;

    SDIPlaylistTrackRecyclerAdapter$2(SDIPlaylistTrackRecyclerAdapter adapter,
            SDIPlaylistTrackRecyclerAdapter.RowWrapper wrapper, int position) {
        this.adapter = adapter;
        this.wrapper = wrapper;
        this.position = position;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // notify the listener as soon as the row is pressed
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            SDIPlaylistTrackRecyclerAdapter.getListener(adapter).onRowTouchDown(wrapper);
            SDIPlaylistTrackRecyclerAdapter.setTouchedPosition(adapter, position);
        }
        // Returning false leaves the event unconsumed, so the row's click and long-click listeners
        // still receive it.
        return false;
    }
}
