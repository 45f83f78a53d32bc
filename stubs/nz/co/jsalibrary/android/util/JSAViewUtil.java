// Stand-in for the helper library's nz.co.jsalibrary.android.util.JSAViewUtil (the library is not
// served): where a view sits.
package nz.co.jsalibrary.android.util;

import android.graphics.Rect;
import android.view.View;

public final class JSAViewUtil {

    private JSAViewUtil() {
    }

    /**
     * @return The view's bounds in its window's coordinates.
     */
    public static Rect getBounds(final View view) {
        final int[] location = new int[2];
        view.getLocationInWindow(location);
        return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }
}
