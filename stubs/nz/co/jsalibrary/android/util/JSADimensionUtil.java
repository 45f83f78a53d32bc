// Stand-in for the helper library's nz.co.jsalibrary.android.util.JSADimensionUtil (the library
// is not served): dip and pixel conversions, screen sizes, and the size of list thumbnails.
package nz.co.jsalibrary.android.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public final class JSADimensionUtil {

    /**
     * The side of a list thumbnail, in dip.
     */
    private static final float THUMBNAIL_SIZE_DIP = 64f;

    private JSADimensionUtil() {
    }

    /**
     * @return The dip value in pixels, rounded.
     */
    public static int dipToPixels(final float dip, final Context context) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics()));
    }

    /**
     * @return The pixel value in dip.
     */
    public static float pixelsToDp(final int pixels, final Context context) {
        return pixels / context.getResources().getDisplayMetrics().density;
    }

    /**
     * @return The side of a list thumbnail, in pixels.
     */
    public static int getThumbnailSize(final Context context) {
        return dipToPixels(THUMBNAIL_SIZE_DIP, context);
    }

    public static int getScreenWidth(final Context context) {
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(final Context context) {
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }
}
