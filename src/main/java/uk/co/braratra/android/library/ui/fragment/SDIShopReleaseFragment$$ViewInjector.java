/*
 * ButterKnife view binder for SDIShopReleaseFragment: inject looks up four views in the given
 * source by resource id and stores them in the fragment's fields, and reset clears those same
 * fields so the views are no longer held.
 */
package uk.co.braratra.android.library.ui.fragment;

import android.support.v7.widget.RecyclerView;

import butterknife.ButterKnife.Finder;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.imageloader.SDIVolleyNetworkImageView;

public class SDIShopReleaseFragment$$ViewInjector {
	public static void inject(Finder finder, final uk.co.braratra.android.library.ui.fragment.SDIShopReleaseFragment target, Object source) {
		// findRequiredView fails when the id is absent, and the field description is used in that
		// error message.
		target.mRecyclerView = (RecyclerView)finder.findRequiredView(source, R.id.recyclerview, "field 'mRecyclerView'");
		target.mErrorLayout = finder.findRequiredView(source, R.id.empty_release_list, "field 'mErrorLayout'");
		target.mFragmentLayout = finder.findRequiredView(source, R.id.fragment_layout, "field 'mFragmentLayout'");
		target.mReleaseCoverImageView = (SDIVolleyNetworkImageView)finder.findRequiredView(source, R.id.albumart_imageview, "field 'mReleaseCoverImageView'");
	}

	public static void reset(uk.co.braratra.android.library.ui.fragment.SDIShopReleaseFragment target) {
		target.mRecyclerView = null;
		target.mErrorLayout = null;
		target.mFragmentLayout = null;
		target.mReleaseCoverImageView = null;
	}
}
