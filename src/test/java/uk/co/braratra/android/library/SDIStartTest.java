/*
 * Starts the app as the system would. It launches the launcher activity, or the activity named by
 * the start property, and follows each activity it starts while the previous one finishes, until
 * one stays. It then prints that screen's visible texts and the navigation drawer's texts, and
 * draws the window to target/start.png. With no property set, it also checks that the final screen
 * is the music main activity with the expected drawer entries. A custom runner chooses native
 * graphics only when a native library folder exists for this machine.
 */
package uk.co.braratra.android.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import uk.co.braratra.android.SDITestServer;
import uk.co.braratra.android.library.ui.music.SDIMusicMainActivity;

/**
 * The start: the app as Android starts it (the manifest's application, then its launcher activity
 * and the activities it starts) with the server stand-in running; prints the texts on the screen
 * and draws it to target/start.png. {@code -Dstart=SDIShopLaunchActivity} starts another of the
 * manifest's activities instead.
 */
@RunWith(SDIStartTest.Runner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SDIStartTest {

    static {
        // The server starts before the application class loads, so the urls the app builds point
        // at it.
        SDITestServer.start();
    }

    /**
     * Robolectric with its native graphics where its native runtime has a library for this machine,
     * else with its legacy graphics (which draw no pixels).
     */
    public static class Runner extends RobolectricTestRunner {

        public Runner(final Class<?> testClass) throws InitializationError {
            // The runner's injector is given the properties built below in place of reading system
            // properties directly.
            super(testClass, defaultInjector().bind(Properties.class, properties()).build());
        }

        private static Properties properties() {
            final Properties properties = new Properties();
            // Copying the system properties first, together with putIfAbsent below, lets a
            // robolectric.graphicsMode given on the command line win over the computed choice.
            properties.putAll(System.getProperties());
            final String os = System.getProperty("os.name").toLowerCase(Locale.ROOT);
            // For example, os.name "Linux" with os.arch "amd64" gives "native/linux/x86_64/".
            final String nativeLibrary = "native/" + (os.contains("mac") ? "mac" : os.contains("win") ? "windows" : "linux")
                    + "/" + System.getProperty("os.arch").replace("amd64", "x86_64") + "/";
            // This looks the folder up as a classpath resource. If it is absent, legacy graphics
            // are used.
            final boolean drawable = Runner.class.getClassLoader().getResource(nativeLibrary) != null;
            properties.putIfAbsent("robolectric.graphicsMode", drawable ? "NATIVE" : "LEGACY");
            return properties;
        }
    }

    @Test
    public void start() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        final String name = System.getProperty("start");
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (name != null) {
            for (final ActivityInfo info : context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
                // A match is either the simple name after a dot or the full class name, and the
                // last matching manifest entry wins. If nothing matches, the launcher intent is
                // kept.
                if (info.name.endsWith("." + name) || info.name.equals(name)) {
                    intent = new Intent().setClassName(context, info.name);
                }
            }
        }

        // each activity as Android starts it, until one stays
        Activity activity = null;
        // Each pass builds and sets up the activity, then lets one second of main looper time pass
        // so delayed start work runs. The next started activity is followed only if this one is
        // finishing. A finishing activity that started nothing ends the loop with itself as the
        // result.
        while (intent != null) {
            System.out.println("start: " + intent.getComponent().getClassName());
            activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            intent = activity.isFinishing() ? shadowOf(activity).getNextStartedActivity() : null;
        }

        final View window = activity.getWindow().getDecorView();
        final List<String> texts = new ArrayList<>();
        addTexts(window, true, texts);
        System.out.println("screen: " + activity.getClass().getName() + "\n  " + String.join("\n  ", texts));
        final List<String> drawer = new ArrayList<>();
        // Drawer texts are gathered with onScreen false because a closed drawer lies outside the
        // visible window without being gone.
        final View drawerView = activity.findViewById(uk.co.braratra.android.R.id.navigation_drawer);
        if (drawerView != null) {
            addTexts(drawerView, false, drawer);
            System.out.println("drawer (the toolbar's home button opens it):\n  " + String.join("\n  ", drawer));
        }

        // The bitmap takes the size of the laid-out decor view, so the picture covers the whole
        // window.
        final Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        final File png = new File("target/start.png");
        // The folder is created so the stream can open on a fresh checkout. If it still cannot be
        // created, FileOutputStream throws.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + png.getAbsolutePath());

        // Assertions run only for the default launch. A named start only prints and draws.
        if (name == null) {
            assertEquals(SDIMusicMainActivity.class, activity.getClass());
            assertTrue(drawer.toString(), drawer.containsAll(Arrays.asList("Store", "Your music", "Your wishlist", "Downloads", "Settings")));
        }
    }

    /**
     * Adds the texts of the text views under the view: those shown within the window when onScreen,
     * else those not hidden under the view (a closed drawer's).
     */
    private static void addTexts(final View view, final boolean onScreen, final List<String> texts) {
        // In on-screen mode, a view is skipped if it is not shown or has no visible part in the
        // window. Otherwise only GONE views are skipped, so INVISIBLE ones still count. A skipped
        // view's children are never visited.
        if (onScreen ? !view.isShown() || !view.getGlobalVisibleRect(new Rect()) : view.getVisibility() == View.GONE) {
            return;
        }
        // Empty texts are left out of the list.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                addTexts(((ViewGroup) view).getChildAt(i), onScreen, texts);
            }
        }
    }
}
