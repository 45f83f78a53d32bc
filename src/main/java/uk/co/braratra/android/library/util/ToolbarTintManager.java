package uk.co.braratra.android.library.util;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.annotation.AttrRes;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;

import nz.co.jsalibrary.android.util.JSAResourceUtil;

/**
 * Tints toolbar icons and menu items with one colour.
 */
public class ToolbarTintManager {

    private final Context context;

    public ToolbarTintManager(@NonNull final Context context) {
        this.context = context;
    }

    /**
     * @param tintAttr a theme attribute holding a colour, or a reference to a colour resource
     * @return the colour the theme gives the attribute
     */
    @ColorInt
    public int resolveTint(@AttrRes final int tintAttr) {
        final TypedValue value = JSAResourceUtil.resolveAttribute(context, tintAttr);
        if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return value.data;
        }
        return context.getResources().getColor(value.resourceId);
    }

    /**
     * Tints the icon of every item of the menu.
     */
    public void tintMenu(@NonNull final Menu menu, @ColorInt final int color) {
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            setTint(item.getIcon(), color);
        }
    }

    /**
     * Tints the drawable, keeping its shape (its alpha) and replacing its colour. A null drawable
     * is left alone.
     */
    public void setTint(@Nullable final Drawable drawable, @ColorInt final int color) {
        if (drawable == null) {
            return;
        }
        drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }
}
