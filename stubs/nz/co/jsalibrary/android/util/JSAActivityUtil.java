// Stand-in for the helper library's nz.co.jsalibrary.android.util.JSAActivityUtil (the library is
// not served): menu items added by title (plain items, and test items shown only in debuggable
// builds) and recognised again by that title.
package nz.co.jsalibrary.android.util;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;

public final class JSAActivityUtil {

    private JSAActivityUtil() {
    }

    /**
     * Adds a menu item with the title, never shown as an action.
     */
    public static MenuItem addMenuItem(final Activity activity, final Menu menu, final String title) {
        return menu.add(Menu.NONE, itemId(title), Menu.NONE, title);
    }

    /**
     * @return True when the item is the one {@link #addMenuItem(Activity, Menu, String)} added
     * with the title.
     */
    public static boolean isMenuItem(final Activity activity, final MenuItem item, final String title) {
        return item != null && item.getItemId() == itemId(title) && title.contentEquals(item.getTitle());
    }

    /**
     * Adds a menu item with the title when the application is debuggable.
     *
     * @return The item, or null when none was added.
     */
    public static MenuItem addTestMenuItem(final Activity activity, final Menu menu, final String title) {
        return JSAApplicationUtil.a(activity) ? addMenuItem(activity, menu, title) : null;
    }

    public static boolean isTestMenuItem(final Activity activity, final MenuItem item, final String title) {
        return JSAApplicationUtil.a(activity) && isMenuItem(activity, item, title);
    }

    private static int itemId(final String title) {
        // ids of items added by title sit above the 16-bit range aapt gives resource-less ids
        return 0x10000 | (title.hashCode() & 0xffff);
    }
}
