/*
 * ButterKnife view injector for a page view in the track pager, binding and clearing its cover
 * image field.
 */
package uk.co.braratra.android.library.ui.fragment;

import butterknife.ButterKnife.Finder;

import uk.co.braratra.android.library.R;
import uk.co.braratra.android.library.imageloader.SDIVolleyNetworkImageView;

public class SDIMusicPlayerFragment$TrackPagerAdapterView$$ViewInjector {
    public static void inject(Finder finder, final SDIMusicPlayerFragment.TrackPagerAdapterView target, Object source) {
        // The cast expects the cover_imageview id in the page layout to be an
        // SDIVolleyNetworkImageView.
        target.mReleaseCoverImageView = (SDIVolleyNetworkImageView)finder.findRequiredView(source, R.id.cover_imageview, "field 'mReleaseCoverImageView'");
    }

    public static void reset(SDIMusicPlayerFragment.TrackPagerAdapterView target) {
        target.mReleaseCoverImageView = null;
    }
}
