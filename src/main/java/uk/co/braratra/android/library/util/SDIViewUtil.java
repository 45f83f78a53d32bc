package uk.co.braratra.android.library.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.View;

import nz.co.jsalibrary.android.util.JSADeviceUtil;

public class SDIViewUtil {

    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    public static void setBackgroundResource(View view, int resId) {

        // setBackground needs API 16. Older versions use setBackgroundDrawable, and both load the
        // drawable through the view's own context.
        if (JSADeviceUtil.isJellyBeanOrLater()) {
            view.setBackground(view.getContext().getResources().getDrawable(resId));
        } else {
            view.setBackgroundDrawable(view.getContext().getResources().getDrawable(resId));
        } 
    }

    /**
     * @return The paint of the word a control draws beside its placeholder art: centred, at the
     * controls' label size (10sp, as the SDIControlLabel style), in the colour given.
     */
    public static TextPaint createLabelPaint(final Context context, final int color) {
        final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, context.getResources().getDisplayMetrics()));
        return paint;
    }
}
