/*
 * Looks up the biography fragment's scroll view, two text views, loading view and error layout in
 * the given source and stores them in the fragment's fields, casting where the field type needs
 * it. findRequiredView fails with the quoted field name when an id is missing. reset nulls the
 * same five fields, and inject must run again before the fragment uses them.
 */
package uk.co.braratra.android.library.ui.fragment;

import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import nz.co.jsalibrary.android.widget.JSAObservableScrollView;

import uk.co.braratra.android.R;

public class SDIShopArtistBiographyFragment$$ViewInjector
{
    public static void inject(ButterKnife.Finder finder, final SDIShopArtistBiographyFragment target, Object source)
    {
        target.mScrollView = (JSAObservableScrollView) finder.findRequiredView(source, R.id.scrollview, "field 'mScrollView'");
        target.mBioTextView = (TextView) finder.findRequiredView(source, R.id.bio_textview, "field 'mBioTextView'");
        target.mLicenseTextView = (TextView) finder.findRequiredView(source, R.id.license_textview, "field 'mLicenseTextView'");
        // The loading view is stored as a plain View, so no cast is needed.
        target.mLoadingRelativeLayout = finder.findRequiredView(source, R.id.loading_layout, "field 'mLoadingRelativeLayout'");
        target.mErrorLayout = (LinearLayout) finder.findRequiredView(source, R.id.error_layout, "field 'mErrorLayout'");
    }

    public static void reset(SDIShopArtistBiographyFragment target)
    {
        target.mScrollView = null;
        target.mBioTextView = null;
        target.mLicenseTextView = null;
        target.mLoadingRelativeLayout = null;
        target.mErrorLayout = null;
    }
}
