/*
 * Finds the view pager and its tab strip indicator for SDIYourMusicContainerFragment in a source
 * hierarchy and casts each to its field type, and reset sets both fields back to null.
 */
package uk.co.braratra.android.library.ui.music.fragment;

import android.view.View;

import butterknife.ButterKnife;

import uk.co.braratra.android.R;

/**
 * Binds the views of {@link SDIYourMusicContainerFragment}.
 */
public class SDIYourMusicContainerFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SDIYourMusicContainerFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.viewpager, "field 'mViewPager'");
    target.mViewPager = (android.support.v4.view.ViewPager) view;
    view = finder.findRequiredView(source, R.id.indicator, "field 'mIndicator'");
    // The cast throws a ClassCastException if the view with id indicator is not a
    // PagerSlidingTabStrip.
    target.mIndicator = (com.astuetz.PagerSlidingTabStrip) view;
  }

  public static void reset(SDIYourMusicContainerFragment target) {
    target.mViewPager = null;
    target.mIndicator = null;
  }
}
