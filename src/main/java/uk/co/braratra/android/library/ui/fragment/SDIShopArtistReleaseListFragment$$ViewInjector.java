/*
 * Looks up the release list fragment's loading layout, error layout and list view in an inflated
 * layout and assigns them to its fields; reset nulls the same three fields so the fragment stops
 * holding the views.
 */
package uk.co.braratra.android.library.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import uk.co.braratra.android.R;

public class SDIShopArtistReleaseListFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final SDIShopArtistReleaseListFragment target, Object source) {
        target.mLoadingRelativeLayout = finder.findRequiredView(source, R.id.loading_layout, "field 'mLoadingRelativeLayout'");
        target.mErrorLayout = (LinearLayout) finder.findRequiredView(source, R.id.empty_release_list, "field 'mErrorLayout'");
        // The list uses the platform id android.R.id.list rather than an app id, so the layout
        // must declare it under that id.
        target.mRecyclerView = (RecyclerView) finder.findRequiredView(source, android.R.id.list, "field 'mRecyclerView'");
    }

    public static void reset(SDIShopArtistReleaseListFragment target) {
        target.mLoadingRelativeLayout = null;
        target.mErrorLayout = null;
        target.mRecyclerView = null;
    }
}
