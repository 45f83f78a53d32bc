/*
 * A swipe-to-refresh layout whose pull gesture callers can switch off with setPullPermitted
 * without cutting short a refresh already in progress. After a touch event, the end of a nested
 * scroll, a refreshing change or a permission change, updateEnabledState recomputes whether the
 * layout is enabled.
 */
package uk.co.braratra.android.library.ui.custom;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SDISwipeRefreshLayout extends SwipeRefreshLayout {

    private boolean pullPermitted = true;

    public SDISwipeRefreshLayout(Context context) {
        super(context);
    }

    public SDISwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * With pulling forbidden, the layout stays enabled only while a refresh is showing and is
     * disabled as soon as refreshing becomes false; the early return avoids calling setEnabled
     * when nothing changes.
     */
    private void updateEnabledState() {
        // Enabled whenever pulling is permitted. Otherwise the state follows isRefreshing().
        boolean nextState = pullPermitted || isRefreshing();
        if (nextState == isEnabled()) return;
        setEnabled(nextState);
    }

    @Override
    public void onStopNestedScroll(View view) {
        super.onStopNestedScroll(view);
        updateEnabledState();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The gesture is handled with the current enabled state first, and the state is only
        // re-evaluated afterwards, so a forbidden pull is not disabled partway through an event.
        boolean result = super.onTouchEvent(ev);
        updateEnabledState();
        return result;
    }

    public void setPullPermitted(final boolean pullPermitted) {
        this.pullPermitted = pullPermitted;
        updateEnabledState();
    }

    @Override
    public void setRefreshing(final boolean refreshing) {
        super.setRefreshing(refreshing);
        updateEnabledState();
    }
}
