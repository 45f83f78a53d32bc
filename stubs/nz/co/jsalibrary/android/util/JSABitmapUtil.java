// Stand-in for the helper library's nz.co.jsalibrary.android.util.JSABitmapUtil (the library is
// not served): bitmap copies, crops and snapshots of views.
package nz.co.jsalibrary.android.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public final class JSABitmapUtil {

    private JSABitmapUtil() {
    }

    /**
     * @return A mutable copy of the bitmap in its own configuration (ARGB_8888 when it has none),
     * or null for null.
     */
    public static Bitmap copyBitmap(final Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        final Bitmap.Config config = bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
        return bitmap.copy(config, true);
    }

    /**
     * @return The bitmap cut to the width and height about its centre (a side already shorter is
     * kept whole).
     */
    public static Bitmap cropBitmap(final Bitmap bitmap, final int width, final int height) {
        final int cropWidth = Math.min(width, bitmap.getWidth());
        final int cropHeight = Math.min(height, bitmap.getHeight());
        if (cropWidth == bitmap.getWidth() && cropHeight == bitmap.getHeight()) {
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - cropWidth) / 2, (bitmap.getHeight() - cropHeight) / 2, cropWidth, cropHeight);
    }

    /**
     * @return A bitmap of the view as it draws at its present size (laid out first at its
     * measured size when it has none).
     */
    public static Bitmap viewToBitmap(final View view) {
        int width = view.getWidth();
        int height = view.getHeight();
        if (width <= 0 || height <= 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            width = Math.max(view.getMeasuredWidth(), 1);
            height = Math.max(view.getMeasuredHeight(), 1);
            view.layout(0, 0, width, height);
        }
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
