/*
 * Binds three views from a fragment's layout to its fields and clears them again. inject looks up
 * each id in source through the ButterKnife finder, which reports an error naming the field when a
 * required view is absent. It then casts the view to the field's type. reset nulls the same three
 * fields.
 */
package uk.co.braratra.android.library.ui.fragment;

import android.support.design.widget.CoordinatorLayout;
import android.view.View;

import butterknife.ButterKnife;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.imageloader.SDIVolleyNetworkImageView;

public class SDIMusicReleaseDetailsFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final uk.co.braratra.android.library.ui.fragment.SDIMusicReleaseDetailsFragment target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.release_cover_imageview, "field 'mReleaseCoverImageView'");
        target.mReleaseCoverImageView = (SDIVolleyNetworkImageView) view;
        view = finder.findRequiredView(source, R.id.loading_layout, "field 'mLoadingLayout'");
        // mLoadingLayout is a plain View, so no cast is needed.
        target.mLoadingLayout = view;
        view = finder.findRequiredView(source, R.id.fragment_layout, "field 'mFragmentLayout'");
        // A view with this id that is not a CoordinatorLayout makes this cast throw a
        // ClassCastException.
        target.mFragmentLayout = (CoordinatorLayout) view;
    }

    public static void reset(uk.co.braratra.android.library.ui.fragment.SDIMusicReleaseDetailsFragment target) {
        target.mReleaseCoverImageView = null;
        target.mLoadingLayout = null;
        target.mFragmentLayout = null;
    }
}
