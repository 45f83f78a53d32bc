package uk.co.braratra.android.library.util;

import android.annotation.SuppressLint;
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
}
