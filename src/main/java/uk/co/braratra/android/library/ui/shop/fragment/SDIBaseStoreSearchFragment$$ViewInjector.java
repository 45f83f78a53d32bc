/*
 * Binds the search fragment's view fields to views found in source by id, and reset clears the
 * same four fields so they can be filled again.
 */
package uk.co.braratra.android.library.ui.shop.fragment;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.ProgressBar;

import butterknife.ButterKnife.Finder;

import uk.co.braratra.android.R;

/**
 * View injector for SDIBaseStoreSearchFragment.
 */
public class SDIBaseStoreSearchFragment$$ViewInjector {
    public static void inject(Finder finder, final uk.co.braratra.android.library.ui.shop.fragment.SDIBaseStoreSearchFragment target, Object source) {
        // findRequiredView fails with the quoted field name in its message when the id is not
        // present, so each layout must hold all four ids.
        target.mProgressBar = (ProgressBar) finder.findRequiredView(source, R.id.progress_bar, "field 'mProgressBar'");
        target.mRecyclerView = (RecyclerView) finder.findRequiredView(source, android.R.id.list, "field 'mRecyclerView'");
        target.mToolbar = (Toolbar) finder.findRequiredView(source, uk.co.braratra.android.library.R.id.toolbar, "field 'mToolbar'");
        target.mEmpty = finder.findRequiredView(source, android.R.id.empty, "field 'mEmpty'");
    }

    public static void reset(SDIBaseStoreSearchFragment target) {
        target.mProgressBar = null;
        target.mRecyclerView = null;
        target.mToolbar = null;
        target.mEmpty = null;
    }
}
