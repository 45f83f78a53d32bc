package uk.co.braratra.android.library.util;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

/**
 * The status bar tint of an activity, remembering the colour and alpha it was last given so
 * they can be read back.
 */
public class SystemBarTintManager extends com.readystatesoftware.systembartint.SystemBarTintManager {

    private final Activity activity;

    private int statusBarTintColor = DEFAULT_TINT_COLOR;

    private float statusBarAlpha = 1f;

    public SystemBarTintManager(@NonNull final Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void setStatusBarTintColor(final int color) {
        super.setStatusBarTintColor(color);
        statusBarTintColor = color;
    }

    @Override
    public void setStatusBarTintResource(final int resId) {
        super.setStatusBarTintResource(resId);
        try {
            statusBarTintColor = activity.getResources().getColor(resId);
        } catch (final Resources.NotFoundException e) {
            // a drawable, not a colour: the tint has no single colour to remember
        }
    }

    @Override
    public void setStatusBarTintDrawable(final Drawable drawable) {
        super.setStatusBarTintDrawable(drawable);
        if (drawable instanceof ColorDrawable) {
            statusBarTintColor = ((ColorDrawable) drawable).getColor();
        }
    }

    @Override
    public void setStatusBarAlpha(final float alpha) {
        super.setStatusBarAlpha(alpha);
        statusBarAlpha = alpha;
    }

    /**
     * @return the colour the status bar was last tinted with
     */
    public int getStatusBarTintColor() {
        return statusBarTintColor;
    }

    /**
     * @return the alpha the status bar tint was last given
     */
    public float getStatusBarAlpha() {
        return statusBarAlpha;
    }
}
