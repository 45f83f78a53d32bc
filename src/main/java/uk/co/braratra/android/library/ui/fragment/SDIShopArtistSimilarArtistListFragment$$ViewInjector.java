/*
 * Binds the similar-artist fragment's list, loading view and error text view from an inflated
 * layout by resource id, and reset clears them. inject must follow inflation of a layout holding
 * all three ids; reset lets the fragment drop its view references when its views go away.
 */
package uk.co.braratra.android.library.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.ButterKnife;

import uk.co.braratra.android.R;

public class SDIShopArtistSimilarArtistListFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final SDIShopArtistSimilarArtistListFragment target, Object source) {
        target.mRecyclerView = (RecyclerView) finder.findRequiredView(source, R.id.recyclerview, "field 'mRecyclerView'");
        target.mLoadingRelativeLayout = finder.findRequiredView(source, R.id.loading_layout, "field 'mLoadingRelativeLayout'");
        // findRequiredView raises an error naming the quoted field if an id is absent, so a layout
        // that loses one of these views fails here rather than later.
        target.mErrorLayout = (TextView) finder.findRequiredView(source, R.id.empty_textview, "field 'mErrorLayout'");
    }

    public static void reset(SDIShopArtistSimilarArtistListFragment target) {
        target.mRecyclerView = null;
        target.mLoadingRelativeLayout = null;
        target.mErrorLayout = null;
    }
}
