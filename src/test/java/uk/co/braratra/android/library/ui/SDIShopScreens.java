package uk.co.braratra.android.library.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

import uk.co.braratra.android.library.SDIApplication;

/**
 * The shop screens as the app starts and shows them: started from the intent an app start method
 * sent, the main looper run while the stand-in answers, taps on list rows, the texts shown.
 */
public final class SDIShopScreens {

    private SDIShopScreens() {
    }

    /** The US shop of the stand-in's data. */
    public static void useShop() {
        useShop("US", "34");
    }

    /** The stand-in's shop of the country and id. */
    public static void useShop(final String country, final String shopId) {
        SDIApplication.getPreferencesModel().setCountryCode(country);
        SDIApplication.getPreferencesModel().setShopId(shopId);
    }

    /** What runs while the device is offline. */
    public interface Offline {
        void run() throws Exception;
    }

    /**
     * Runs the steps with the server unreachable, as on a device gone offline: every connection the
     * app opens (whatever url it built, and when) goes through a proxy that isn't there. The shared
     * server keeps running for the other tests.
     */
    public static void offline(final Offline steps) throws Exception {
        final ProxySelector online = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {

            @Override
            public List<Proxy> select(final URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.SOCKS, new InetSocketAddress("127.0.0.1", 1)));
            }

            @Override
            public void connectFailed(final URI uri, final SocketAddress address, final IOException e) {
            }
        });
        try {
            steps.run();
        } finally {
            ProxySelector.setDefault(online);
        }
    }

    /** Shows the fragment in an activity of the app's theme, as a screen that holds it does. */
    public static AppCompatActivity host(final Fragment fragment) {
        final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    /** An activity that other screens can be started from. */
    public static Activity from() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Starts the activity the given one last started, as the system does. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(final Activity from, final Class<T> type) {
        final Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("not started: " + type.getSimpleName() + " (" + intent + ")");
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper until the check holds (within 20 s). */
    public static void await(final Callable<Boolean> check) throws Exception {
        for (int i = 0; i < 400; i++) {
            // the clock moves on too: list animations end, their old rows go
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (check.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** Waits until the view shows the text. */
    public static void awaitText(final View view, final String text) throws Exception {
        try {
            await(() -> texts(view).contains(text));
        } catch (final AssertionError e) {
            throw new AssertionError("no '" + text + "' in " + texts(view));
        }
    }

    /** The texts of the visible text views under the view, in order. */
    public static List<String> texts(final View view) {
        final List<String> texts = new ArrayList<>();
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The row of the list that shows the text. */
    public static View row(final RecyclerView list, final String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row '" + text + "' in " + texts(list));
    }

    /** Taps the list's row that shows the text. */
    public static void tap(final RecyclerView list, final String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            final View row = list.getChildAt(i);
            if (texts(row).contains(text)) {
                final float x = row.getLeft() + row.getWidth() / 2f;
                final float y = row.getTop() + row.getHeight() / 2f;
                final long now = SystemClock.uptimeMillis();
                list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row '" + text + "' in " + texts(list));
    }

    /**
     * Waits until the image view shows the stand-in's image of the size its url names (the tests'
     * graphics turn any bytes, an error page's too, into an image of 100 pixels).
     */
    public static void awaitImage(final ImageView view, final int size) throws Exception {
        await(() -> view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap() != null
                && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == size);
    }
}
