/*
 * Tints an AppCompat activity's status bar, action bar background and toolbar contents. The
 * constructor sets up a SystemBarTintManager with the theme's sdi_statusbar_background and records
 * whether the activity is translucent. Status-bar setters and bar-size getters delegate to that
 * manager. Action bar backgrounds all go through setActionBarDrawable, which remembers the
 * drawable so getActionBarColorValue and setActionBarAlpha can read or change it.
 * applyActionBarColor keeps a separate colour that tintMenu uses, so tintMenu does nothing until
 * applyActionBarColor has run at least once.
 */
package uk.co.braratra.android.library.util;

import android.animation.ArgbEvaluator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.menu.ActionMenuItemView;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageButton;

import java.util.ArrayList;

import nz.co.jsalibrary.android.util.JSADeviceUtil;
import nz.co.jsalibrary.android.util.JSAResourceUtil;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.ui.ThemeableMediaRouteButton;

/**
 * helper class to tint a toolbar with a color
 */
public class SDITintHelper {

    /**
     * Supplies the resources, the window and the support action bar that the instance methods act
     * on.
     */
    private final AppCompatActivity activity;

    /**
     * Draws the status bar tint and reports the status, action and navigation bar heights.
     */
    private final SystemBarTintManager statusBarTintManager;

    /**
     * Used only by tintMenu.
     */
    private final ToolbarTintManager toolbarTintManager;

    /**
     * May be null; applyActionBarColor then asks the activity to rebuild its options menu instead
     * of tinting a toolbar.
     */
    private final Toolbar toolbar;

    /**
     * Created by the first applyActionBarColor call and recoloured by later ones; it only holds
     * the colour that tintMenu passes on and is never set as a background here.
     */
    private ColorDrawable actionBarColorDrawable;

    /**
     * The drawable last given to the support action bar by this helper; null until
     * setActionBarDrawable or setActionBarAlpha runs.
     */
    private Drawable actionBarBackground;

    /**
     * Worked out once in the constructor; isTranslucent and getTopInset read this stored value.
     */
    private boolean translucent;

    /**
     * The alpha setActionBarAlpha last gave the action bar background.
     */
    private float actionBarAlpha = 1f;

    /**
     * Created on the first evaluateColor call and reused afterwards.
     */
    private ArgbEvaluator argbEvaluator;


    public SDITintHelper(@NonNull AppCompatActivity activity) {
        // No toolbar, so applyActionBarColor falls back to invalidating the options menu.
        this(activity, null);
    }


    public SDITintHelper(@NonNull AppCompatActivity activity, @Nullable Toolbar toolbar) {
        this.activity = activity;
        this.toolbar = toolbar;
        statusBarTintManager = new SystemBarTintManager(activity);
        // Resolves the theme attribute to a resource id and uses it as the initial tint, then
        // turns tinting on so it shows straight away.
        statusBarTintManager.setStatusBarTintResource(JSAResourceUtil.resolveAttribute(activity, R.attr.sdi_statusbar_background).resourceId);
        statusBarTintManager.setStatusBarTintEnabled(true);
        toolbarTintManager = new ToolbarTintManager(activity);
        // The theme and window flags are read only here.
        translucent = isTranslucentActivity(activity);
    }


    /**
     * Tints the toolbar's direct children with a SRC_ATOP filter in the given colour, and
     * recolours the title and subtitle text. ImageButton drawables are filtered directly. Inside
     * an ActionMenuView, item icons are filtered later on the UI thread, and a media route
     * button's remote indicator is filtered when present.
     */
    public static void tintToolbar(Toolbar toolbar, int color, final Activity activity) {
        // prepare the filter
        final PorterDuffColorFilter filter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);

        // iterate the children
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View view = toolbar.getChildAt(i);

            // check for image button
            if (view instanceof ImageButton) {
                ((ImageButton) view).getDrawable().setColorFilter(filter);
            }

            // check for action menu view
            if (view instanceof ActionMenuView) {
                // Only children of the action menu are visited; views nested deeper are not
                // reached.
                for (int j = 0; j < ((ActionMenuView) view).getChildCount(); j++) {
                    final View innerView = ((ActionMenuView) view).getChildAt(j);
                     if (innerView instanceof ActionMenuItemView) {
                        // Each non-null compound drawable slot gets its own posted Runnable.
                        for (int k = 0; k < ((ActionMenuItemView) innerView).getCompoundDrawables().length; k++) {
                            if (((ActionMenuItemView) innerView).getCompoundDrawables()[k] != null) {
                                // The anonymous Runnable can only capture final locals, so the
                                // loop index is copied.
                                final int finalK = k;
                                // The Runnable fetches the drawable at that index again when it
                                // runs, so it filters whatever drawable the item holds at that
                                // moment.
                                innerView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((ActionMenuItemView) innerView).getCompoundDrawables()[finalK].setColorFilter(filter);
                                    }
                                });
                            }
                        }
                    }
                    else if (innerView instanceof ThemeableMediaRouteButton)
                    {
                        // The indicator may be absent, in which case nothing is filtered.
                        Drawable remoteIndicator = ((ThemeableMediaRouteButton)innerView).getRemoteIndicator();
                        if (remoteIndicator != null)
                        {
                            remoteIndicator.setColorFilter(filter);
                        }
                    }
                }
            }


            // Text takes the plain colour, not the colour filter.
            toolbar.setTitleTextColor(color);
            toolbar.setSubtitleTextColor(color);

            // tint the decor view
            tintDecorView(activity, filter);
        }
    }


    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static boolean isTranslucentActivity(@NonNull Activity activity) {
        // Reads two theme attributes by their raw ids, each defaulting to false.
        TypedArray attributes = activity.obtainStyledAttributes(new int[]{16843759, 16843856});
        boolean isTranslucent = attributes.getBoolean(0, false) || attributes.getBoolean(1, false);
        // The TypedArray is recycled once both values have been read.
        attributes.recycle();

        // Any one of the two theme values or the window's FLAG_TRANSLUCENT_STATUS makes the
        // activity count as translucent.
        if (isTranslucent || (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0) {
            return true;
        }
        return false;
    }


    /**
     * Tints the overflow icon now and once more after the next global layout. The listener removes
     * itself on that first callback, so each call adds at most one extra tint pass.
     */
    private static void tintDecorView(@NonNull final Activity activity, @NonNull final PorterDuffColorFilter filter) {
        // tint it instantly
        tintOverflowIcon(activity, filter);

        // add listener
        final ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                tintOverflowIcon(activity, filter);
                // Removing the listener inside its own callback limits it to a single run.
                removeLayoutListener(decorView, this);
            }
        });
    }


    @SuppressWarnings("deprecation")
    private static void removeLayoutListener(View v, ViewTreeObserver.OnGlobalLayoutListener listener) {
        // Before API 16 only the older removeGlobalOnLayoutListener name exists.
        if (Build.VERSION.SDK_INT < 16) {
            v.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
        } else {
            v.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
    }


    /**
     * Finds the overflow button by matching its content description against the overflow
     * description string, and filters the first match. That match must be an AppCompatImageView
     * for the cast to hold.
     */
    private static void tintOverflowIcon(@NonNull final Activity activity, @NonNull final PorterDuffColorFilter filter) {
        final ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();

        // Walk the view hierarchy looking for the overflow menu ImageView by its content description
        final ArrayList<View> out = new ArrayList<View>();
        decorView.findViewsWithText(out,
                activity.getString(uk.co.braratra.android.library.R.string.abc_action_menu_overflow_description),
                View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);

        // Get the overflow menu ImageView
        if (out.isEmpty()) {
            // No overflow button is on screen yet, so there is nothing to tint.
            return;
        }

        // Tint the color of the menu icon.
        final AppCompatImageView overflow = (AppCompatImageView) out.get(0);
        overflow.setColorFilter(filter);
    }


    public int getStatusBarHeight() {
        return statusBarTintManager.getConfig().getStatusBarHeight();
    }


    /**
     * Blends startColor towards endColor channel by channel; fraction 0 gives startColor and
     * fraction 1 gives endColor.
     */
    public int evaluateColor(int startColor, int endColor, float fraction) {
        if (argbEvaluator == null) {
            // lazy load it
            argbEvaluator = new ArgbEvaluator();
        }
        // ArgbEvaluator returns Object, so the boxed Integer is unboxed here.
        return ((Integer) argbEvaluator.evaluate(fraction, startColor, endColor));
    }


    /**
     * @return the colour last set by setActionBarColorValue, or the theme's sdi_actionbar_background
     */
    public int getActionBarColorValue() {
        // Only a ColorDrawable background yields its colour. Any other drawable, or none, falls
        // back to the theme's sdi_actionbar_background, not to the colour kept for menus.
        if (actionBarBackground instanceof ColorDrawable) {
            return ((ColorDrawable) actionBarBackground).getColor();
        }
        return activity.getResources().getColor(JSAResourceUtil.resolveAttribute(activity, R.attr.sdi_actionbar_background).resourceId);
    }


    /**
     * @return the alpha (0..1) last set by setActionBarAlpha, 1 before
     */
    public float getActionBarAlpha() {
        return actionBarAlpha;
    }


    /**
     * When no background has been set yet, a theme-coloured ColorDrawable is installed first so
     * there is something to fade. An alpha of 0.5 becomes (int) 127.5 = 127 out of 255.
     */
    public void setActionBarAlpha(float alpha) {
        if (actionBarBackground == null) {
            setActionBarDrawable(new ColorDrawable(activity.getResources().getColor(JSAResourceUtil.resolveAttribute(activity, R.attr.sdi_actionbar_background).resourceId)));
        }
        actionBarBackground.setAlpha((int) (255f * alpha));
        // The value is stored as passed, not as the truncated 0–255 integer.
        actionBarAlpha = alpha;
    }


    public void setActionBarColorValue(int color) {
        // The new ColorDrawable starts fully opaque, so an alpha set earlier is not carried onto
        // it.
        setActionBarDrawable(new ColorDrawable(color));
    }


    /**
     * sets the ActionBar background drawable
     *
     * @param drawable Drawable
     */
    public void setActionBarDrawable(@NonNull Drawable drawable) {
        // set the actionbar background
        activity.getSupportActionBar().setBackgroundDrawable(drawable);
        // Stored so the alpha and colour getters work on the drawable actually shown.
        actionBarBackground = drawable;
    }


    /**
     * apply color paint to a menu's items
     *
     * @param menu Menu
     */
    public void tintMenu(@NonNull Menu menu) {
        // Still null until applyActionBarColor has run.
        if (actionBarColorDrawable == null) {
            // not yet initialised
            return;
        }
        toolbarTintManager.tintMenu(menu, actionBarColorDrawable.getColor());
    }


    public int getActionBarHeight() {
        return statusBarTintManager.getConfig().getActionBarHeight();
    }


    public int getNavigationBarHeight() {
        return statusBarTintManager.getConfig().getNavigationBarHeight();
    }


    public void setStatusBarAlpha(float alpha) {
        // Tinting is switched on before each change, so the alpha, colour and drawable setters
        // work even if tinting was turned off elsewhere.
        statusBarTintManager.setStatusBarTintEnabled(true);
        statusBarTintManager.setStatusBarAlpha(alpha);
    }


    public void setStatusBarColor(int color) {
        statusBarTintManager.setStatusBarTintEnabled(true);
        statusBarTintManager.setStatusBarTintColor(color);
    }


    public void setStatusBarDrawable(@NonNull Drawable drawable) {
        statusBarTintManager.setStatusBarTintEnabled(true);
        statusBarTintManager.setStatusBarTintDrawable(drawable);
    }


    public int getTopInset() {
        // Content sits under the status bar only on KitKat or later with a translucent activity;
        // otherwise the inset is 0.
        if (!JSADeviceUtil.isKitKatOrLater() || !isTranslucent()) return 0;
        return statusBarTintManager.getConfig().getStatusBarHeight();
    }


    /**
     * applies only the action bar color without touching the rest (status / navigation bar colors)
     *
     * @param color Color
     */
    public void applyActionBarColor(int color) {
        // The drawable is created once and then recoloured, which keeps the same instance for
        // tintMenu.
        if (actionBarColorDrawable == null) {
            actionBarColorDrawable = new ColorDrawable(color);
        }
        actionBarColorDrawable.setColor(color);

        if (toolbar != null) {
            tintToolbar(toolbar, color, activity);
        } else {
            // Without a toolbar, the menu is rebuilt by the activity rather than tinted here.
            activity.invalidateOptionsMenu();
        }
    }


    public int getStatusBarColor() {
        return statusBarTintManager.getStatusBarTintColor();
    }


    public float getStatusBarAlpha() {
        return statusBarTintManager.getStatusBarAlpha();
    }


    /**
     * Returns the value cached at construction.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public boolean isTranslucent() {
        return translucent;
    }

}
