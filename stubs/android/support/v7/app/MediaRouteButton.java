// Stand-in for the support library's android.support.v7.app.MediaRouteButton (mediarouter-v7, not
// served): the cast button: it shows its remote indicator drawable, and is enabled when a route
// other than the default one matches its selector. Clicking it selects the first such route, or
// the default route when one of them is selected (the stand-in has no chooser dialog).
package android.support.v7.app;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;
import android.util.AttributeSet;
import android.view.View;

public class MediaRouteButton extends View {

    private final MediaRouter mRouter;
    private MediaRouteSelector mSelector;
    private Drawable mRemoteIndicator;

    public MediaRouteButton(final Context context) {
        this(context, null);
    }

    public MediaRouteButton(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediaRouteButton(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRouter = MediaRouter.getInstance(context);
        setClickable(true);
    }

    public void setRouteSelector(final MediaRouteSelector selector) {
        mSelector = selector;
        refreshRoute();
    }

    public void setRemoteIndicatorDrawable(final Drawable drawable) {
        if (mRemoteIndicator != null) {
            mRemoteIndicator.setCallback(null);
        }
        mRemoteIndicator = drawable;
        if (drawable != null) {
            drawable.setCallback(this);
            drawable.setState(getDrawableState());
        }
        requestLayout();
        invalidate();
    }

    @Override
    public boolean performClick() {
        final boolean handled = super.performClick();
        if (mSelector == null) {
            return handled;
        }
        final MediaRouter.RouteInfo selected = mRouter.getSelectedRoute();
        if (!selected.isDefault() && selected.matchesSelector(mSelector)) {
            mRouter.selectRoute(mRouter.getDefaultRoute());
            return true;
        }
        final MediaRouter.RouteInfo route = findRoute();
        if (route != null) {
            mRouter.selectRoute(route);
            return true;
        }
        return handled;
    }

    private MediaRouter.RouteInfo findRoute() {
        for (final MediaRouter.RouteInfo route : mRouter.getRoutes()) {
            if (!route.isDefault() && route.matchesSelector(mSelector)) {
                return route;
            }
        }
        return null;
    }

    /**
     * Enabled state is worked out only when a selector is set, not when routes are later added or
     * removed; the support library's button registers a router callback while attached and
     * refreshes on each change.
     */
    private void refreshRoute() {
        setEnabled(mSelector != null && findRoute() != null);
    }

    @Override
    protected boolean verifyDrawable(final Drawable who) {
        return super.verifyDrawable(who) || who == mRemoteIndicator;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (mRemoteIndicator != null) {
            mRemoteIndicator.setState(getDrawableState());
            invalidate();
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // With no indicator set, the stub measures only padding and minimum size; the support
        // library's button loads a default indicator from its styled attributes.
        final int width = mRemoteIndicator != null ? mRemoteIndicator.getIntrinsicWidth() : 0;
        final int height = mRemoteIndicator != null ? mRemoteIndicator.getIntrinsicHeight() : 0;
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        if (mRemoteIndicator == null) {
            return;
        }
        final int left = getPaddingLeft();
        final int top = getPaddingTop();
        final int right = getWidth() - getPaddingRight();
        final int bottom = getHeight() - getPaddingBottom();
        final int width = Math.min(mRemoteIndicator.getIntrinsicWidth() > 0 ? mRemoteIndicator.getIntrinsicWidth() : right - left, right - left);
        final int height = Math.min(mRemoteIndicator.getIntrinsicHeight() > 0 ? mRemoteIndicator.getIntrinsicHeight() : bottom - top, bottom - top);
        final int x = left + (right - left - width) / 2;
        final int y = top + (bottom - top - height) / 2;
        mRemoteIndicator.setBounds(x, y, x + width, y + height);
        mRemoteIndicator.draw(canvas);
    }
}
