/*
 * Binds the wishlist fragment's list, loading and error views from a source view by id, and
 * findRequiredView fails with the quoted field name when an id is absent. reset clears the three
 * references so the fragment no longer holds a torn-down view hierarchy.
 */
package uk.co.braratra.android.library.ui.fragment;

import android.widget.ListView;

import butterknife.ButterKnife;

import uk.co.braratra.android.R;

public class SDIMusicWishlistListFragment$$ViewInjector
{
    public static void inject(ButterKnife.Finder finder, final SDIMusicWishlistListFragment target, Object source)
    {
        target.mListView = (ListView) finder.findRequiredView(source, 16908298, "field 'mListView'");
        target.mLoadingLayout = finder.findRequiredView(source, R.id.loading_layout, "field 'mLoadingLayout'");
        target.mErrorLayout = finder.findRequiredView(source, R.id.empty_release_list, "field 'mErrorLayout'");
    }

    public static void reset(SDIMusicWishlistListFragment target)
    {
        target.mListView = null;
        target.mLoadingLayout = null;
        target.mErrorLayout = null;
    }
}
