// Stand-in for the helper library's nz.co.jsalibrary.android.util.JSAApplicationUtil (the library
// is not served): facts about the running application.
package nz.co.jsalibrary.android.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public final class JSAApplicationUtil {

    private JSAApplicationUtil() {
    }

    /**
     * @return True when the application is built debuggable (its manifest's
     * android:debuggable).
     */
    public static boolean a(final Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
