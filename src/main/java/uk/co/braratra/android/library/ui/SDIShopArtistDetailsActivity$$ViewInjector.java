/*
 * Binds the artist details screen's views. inject first lets the base activity's injector bind its
 * own views. It then looks up six required views by id and casts each into the matching field.
 * reset clears the same six fields after the base reset.
 */
package uk.co.braratra.android.library.ui;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.astuetz.PagerSlidingTabStrip;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.imageloader.SDIVolleyNetworkImageView;
import uk.co.braratra.android.library.ui.core.SDIBaseActivity$$ViewInjector;

/**
 * View injector for Butterknife library
 */
public class SDIShopArtistDetailsActivity$$ViewInjector {

	/**
	 * Each findRequiredView call passes a field description that is reported when the view is
	 * missing from the source. The toolbar id comes from the library's R class; the other ids come
	 * from the app's R class.
	 */
	public static void inject(final ButterKnife.Finder finder, final SDIShopArtistDetailsActivity target, final Object source) {
		SDIBaseActivity$$ViewInjector.inject(finder, target, source);

		target.mArtistImageView = (SDIVolleyNetworkImageView) finder.findRequiredView(source, R.id.artist_imageview, "field 'mArtistImageView'");
		target.mArtistTitle = (TextView) finder.findRequiredView(source, R.id.artist_title_textview, "field 'mArtistTitle'");
		target.mIndicator = (PagerSlidingTabStrip) finder.findRequiredView(source, R.id.indicator, "field 'mIndicator'");
		target.mToolbar = (Toolbar) finder.findRequiredView(source, uk.co.braratra.android.library.R.id.toolbar, "field 'mToolbar'");
		target.mToolbarContainer = (LinearLayout) finder.findRequiredView(source, R.id.toolbar_wrapper, "field 'mToolbarContainer'");
		target.mViewPager = (ViewPager) finder.findRequiredView(source, R.id.viewpager, "field 'mViewPager'");
	}

	public static void reset(final SDIShopArtistDetailsActivity target) {
		SDIBaseActivity$$ViewInjector.reset(target);

		target.mArtistImageView = null;
		target.mArtistTitle = null;
		target.mIndicator = null;
		target.mToolbar = null;
		target.mToolbarContainer = null;
		target.mViewPager = null;
	}

}
