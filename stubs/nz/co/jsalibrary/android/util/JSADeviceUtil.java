// Stand-in for the helper library's nz.co.jsalibrary.android.util.JSADeviceUtil (the library is
// not served): the platform version, whether the device is a tablet, and its id.
package nz.co.jsalibrary.android.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;

public final class JSADeviceUtil {

    private JSADeviceUtil() {
    }

    public static boolean isGingerbreadOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    public static boolean isHoneycombOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean isJellyBeanOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean isKitKatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * @return True when the screen is large or extra large.
     */
    public static boolean isTablet(final Context context) {
        return isTablet(context.getResources().getConfiguration());
    }

    /**
     * @return True when the screen is large or extra large, judged from the system's resources.
     */
    public static boolean isTablet() {
        return isTablet(Resources.getSystem().getConfiguration());
    }

    /**
     * @return The device's id (Settings.Secure.ANDROID_ID).
     */
    public static String getDeviceId(final Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    private static boolean isTablet(final Configuration configuration) {
        return (configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
