/*
 * Looks up the tab strip, view pager and progress bar views in the given source by id, casts them
 * to the fragment's field types, and clears all three on reset.
 */
package uk.co.braratra.android.library.ui.shop.charts;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.astuetz.PagerSlidingTabStrip;

import nz.co.jsalibrary.android.widget.JSAViewPager;

import uk.co.braratra.android.R;

/**
 * butterknife
 */
public class SDIShopChartsContainerFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SDIShopChartsContainerFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.indicator, "field 'mPageIndicator'");
    target.mPageIndicator = (PagerSlidingTabStrip) view;
    view = finder.findRequiredView(source, R.id.viewpager, "field 'mViewPager'");
    target.mViewPager = (JSAViewPager) view;
    // This id comes from the library's R class, while the other two come from
    // uk.co.braratra.android.R.
    view = finder.findRequiredView(source, uk.co.braratra.android.library.R.id.progressBar, "field 'mProgressBar'");
    target.mProgressBar = (ProgressBar) view;
  }

  /**
   * Setting the fields to null keeps the fragment from holding views from a layout it no longer
   * uses.
   */
  public static void reset(SDIShopChartsContainerFragment target) {
    target.mPageIndicator = null;
    target.mViewPager = null;
    target.mProgressBar = null;
  }
}
