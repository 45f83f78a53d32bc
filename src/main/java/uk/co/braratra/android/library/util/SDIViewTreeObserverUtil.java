/*
 * Removes a global layout listener using whichever method name the device's API level provides.
 */
package uk.co.braratra.android.library.util;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewTreeObserver;

import nz.co.jsalibrary.android.util.JSADeviceUtil;

public class SDIViewTreeObserverUtil {

    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    public static void removeGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {

        // removeOnGlobalLayoutListener exists from Jelly Bean on. Older versions only have the
        // deprecated removeGlobalOnLayoutListener, which does the same thing.
        if (JSADeviceUtil.isJellyBeanOrLater()) {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        } else {
            view.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
        }
    }
}
