/*
 * Fades a drawable's colour from one ARGB value to another over one second, and redraws the owning
 * view on every frame so the change is visible.
 */
package uk.co.braratra.android.library.util;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

import com.nineoldandroids.animation.ArgbEvaluator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

import nz.co.jsalibrary.android.util.JSADeviceUtil;

public class SDIColorUtil {

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void animateColorChange(final View view, Drawable background, int fromColor, int toColor) {

        // ArgbEvaluator blends each colour channel separately, and the animator sets each value
        // through the drawable's color property, so the drawable passed in needs a setColor(int)
        // method.
        ObjectAnimator backgroundColor = ObjectAnimator.ofObject(background, "color", new ArgbEvaluator(), fromColor, toColor);
        Interpolator interpolator;
        // PathInterpolator exists only from Lollipop, so older devices fall back to an
        // accelerate-decelerate curve; the control points (0.4, 0) and (1, 1) give an ease-in
        // curve.
        if (JSADeviceUtil.isLollipopOrLater()) {
            interpolator = new PathInterpolator(.4f, 0, 1f, 1f);
        } else {
            interpolator = new AccelerateDecelerateInterpolator();
        }
        backgroundColor.setInterpolator(interpolator);
        backgroundColor.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                view.invalidate();
            }
        });
        backgroundColor.setDuration(1000);
        backgroundColor.start();
    }

}
