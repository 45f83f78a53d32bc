// Stand-in for the helper library's nz.co.jsalibrary.android.util.JSAMotionEventUtil (the library
// is not served): the action of a motion event without its pointer index.
package nz.co.jsalibrary.android.util;

import android.view.MotionEvent;

public final class JSAMotionEventUtil {

    private JSAMotionEventUtil() {
    }

    public static int getAction(final MotionEvent event) {
        return event.getAction() & MotionEvent.ACTION_MASK;
    }
}
