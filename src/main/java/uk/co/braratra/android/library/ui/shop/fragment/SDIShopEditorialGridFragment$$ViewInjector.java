/*
 * Looks up the editorial grid's list, loading and error views in source and stores them in the
 * fragment; reset nulls them again.
 */
package uk.co.braratra.android.library.ui.shop.fragment;

import android.support.v7.widget.RecyclerView;

import butterknife.ButterKnife.Finder;

import uk.co.braratra.android.R;

/**
 * View injector for {@link SDIShopEditorialGridFragment}
 */

public class SDIShopEditorialGridFragment$$ViewInjector {
    public static void inject(Finder finder, final uk.co.braratra.android.library.ui.shop.fragment.SDIShopEditorialGridFragment target, Object source) {
        target.mRecyclerView = (RecyclerView) finder.findRequiredView(source, R.id.recyclerview, "field 'mRecyclerView'");
        target.mLoadingLayout = finder.findRequiredView(source, R.id.loading_layout, "field 'mLoadingLayout'");
        // The error view is found under the empty_release_list id; findRequiredView fails if any
        // of the three ids is absent.
        target.mErrorLayout = finder.findRequiredView(source, R.id.empty_release_list, "field 'mErrorLayout'");
    }

    public static void reset(SDIShopEditorialGridFragment target) {
        target.mRecyclerView = null;
        target.mLoadingLayout = null;
        target.mErrorLayout = null;
    }
}
