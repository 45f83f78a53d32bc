/*
 * Groups small view helpers: toolbar height, tab typeface, refresh spinner colours, and checks for
 * whether a list or recycler view is scrolled fully to the top.
 */
package uk.co.braratra.android.library.util;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.widget.AbsListView;

import com.astuetz.PagerSlidingTabStrip;

import nz.co.jsalibrary.android.util.JSAResourceUtil;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.SDIUiApplication;

public class SDIUiUtil {

    public static int getToolbarHeight(Toolbar toolbar) {
        // From Jelly Bean on, the toolbar's minimum height is used. On older versions, the theme's
        // actionBarSize attribute is resolved through the application context and converted to
        // pixels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return toolbar.getMinimumHeight();
        }

        final Context context = SDIApplication.getInstance().getApplicationContext();
        final TypedValue tv = JSAResourceUtil.resolveAttribute(context, android.R.attr.actionBarSize);
        return TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
    }

    public static void setTabTypeface(Context context, PagerSlidingTabStrip pagerSlidingTabStrip) {
        final SDIUiApplication app = (SDIUiApplication) SDIApplication.getInstance();
        final Typeface tabTypeface = app.getTypeface(context, "Roboto-Medium.ttf");
        // The typeface is loaded by asset file name through the application, and style 0 is
        // Typeface.NORMAL.
        pagerSlidingTabStrip.setTypeface(tabTypeface, 0);
    }

    public static void setRefreshColors(@NonNull SwipeRefreshLayout refreshLayout) {
        refreshLayout.setColorSchemeResources(
                R.color.sdi_brand_primary,
                R.color.sdi_brand_accent_yellow
        );
    }

    /**
     * An empty view gives defaultResult, since its position can't be judged. Otherwise the result
     * is true only when layoutManager.findFirstVisibleItemPosition() is 0 and the first child's top is at 0.
     */
    public static boolean isRecyclerViewAtTop(@NonNull RecyclerView recyclerView, @NonNull LinearLayoutManager layoutManager, boolean defaultResult) {

        // For example, when the first item is visible but scrolled 5 px up, its top is -5, so the
        // result is false.
        boolean toTop = false;
        if (recyclerView.getChildCount() == 0) {
            toTop = defaultResult;
        } else if ((layoutManager.findFirstVisibleItemPosition() == 0) && (recyclerView.getChildAt(0).getTop() == 0)) {
            toTop = true;
        }

        return toTop;
    }

    /**
     * Same rule as isRecyclerViewAtTop, using getFirstVisiblePosition. getTop is measured from the
     * list's edge, so with top padding a fully scrolled-up list reports a top equal to the padding
     * and this returns false.
     */
    public static boolean isListViewAtTop(@NonNull AbsListView listView, boolean defaultResult) {

        boolean toTop = false;

        if (listView.getChildCount() == 0) {
             toTop = defaultResult;
        } else if ((listView.getFirstVisiblePosition() == 0) && (listView.getChildAt(0).getTop() == 0)) {
             toTop = true;
        }

        return toTop;
    }
}
