// Stand-in for the helper library's nz.co.jsalibrary.android.util.JSAKeyboardUtil (the library is
// not served): hides the soft keyboard.
package nz.co.jsalibrary.android.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class JSAKeyboardUtil {

    private JSAKeyboardUtil() {
    }

    /**
     * Hides the soft keyboard shown for the view (or for the activity's focused view when the
     * view is null).
     */
    public static void hideKeyboard(final Activity activity, final View view) {
        if (activity == null) {
            return;
        }
        final View target = view != null ? view : activity.getCurrentFocus();
        if (target == null) {
            return;
        }
        final InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(target.getWindowToken(), 0);
        }
    }
}
