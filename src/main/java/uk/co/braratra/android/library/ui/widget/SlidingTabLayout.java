/*
 * Builds a horizontally scrolling row of text tabs inside a SlidingTabStrip, one tab for each page
 * of a ViewPager. setViewPager rebuilds the tabs and registers a page listener. Page scrolling
 * moves the strip's indicator, selecting a page also scrolls the row to that tab, and tapping a
 * tab switches the pager. Colour settings go straight to the strip.
 */
package uk.co.braratra.android.library.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one for each page of a {@link ViewPager}, with a coloured strip under the selected
 * tab that follows the pager as it scrolls.
 */
public class SlidingTabLayout extends HorizontalScrollView {

	/**
	 * Gives the colour of the strip under each tab.
	 */
	public interface TabColorizer {
		int getIndicatorColor(int position);
	}

	private final SlidingTabStrip tabStrip;
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener pageChangeListener;

	public SlidingTabLayout(final Context context) {
		this(context, null);
	}

	public SlidingTabLayout(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// With fill viewport the strip is stretched to the view's width when the tabs are
		// narrower, so the equally weighted tabs share that width.
		setFillViewport(true);

		tabStrip = new SlidingTabStrip(context);
		addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	public void setCustomTabColorizer(final TabColorizer tabColorizer) {
		tabStrip.setCustomTabColorizer(tabColorizer);
	}

	public void setSelectedIndicatorColors(final int... colors) {
		tabStrip.setSelectedIndicatorColors(colors);
	}

	/**
	 * Makes a tab for each page of the pager's adapter and follows the pager from now on.
	 */
	public void setViewPager(final ViewPager pager) {
		// The old tabs and the previous pager's listener are removed first, so repeated calls
		// never leave two listeners driving the strip. Passing null just clears everything.
		tabStrip.removeAllViews();
		if (viewPager != null && pageChangeListener != null) {
			viewPager.removeOnPageChangeListener(pageChangeListener);
		}
		pageChangeListener = null;
		viewPager = pager;
		if (pager == null) {
			return;
		}

		pageChangeListener = new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
				// The offset runs from 0 towards 1 on the way to the next page. The bound check
				// skips positions that have no tab.
				if (position < tabStrip.getChildCount()) {
					tabStrip.setIndicatorPosition(position, positionOffset);
				}
			}

			@Override
			public void onPageSelected(final int position) {
				tabStrip.setIndicatorPosition(position, 0f);
				final View selectedTab = tabStrip.getChildAt(position);
				if (selectedTab != null) {
					smoothScrollTo(selectedTab.getLeft(), 0);
				}
			}

			@Override
			public void onPageScrollStateChanged(final int state) {
			}
		};
		pager.addOnPageChangeListener(pageChangeListener);

		final PagerAdapter adapter = pager.getAdapter();
		// Converts 16 dp to pixels; at a density of 2 this is 32 px, used on all four sides of
		// each tab.
		final int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
		// The adapter is read without a null check, so the pager needs its adapter before this
		// call.
		for (int i = 0; i < adapter.getCount(); i++) {
			final TextView tab = new TextView(getContext());
			tab.setGravity(Gravity.CENTER);
			tab.setTypeface(Typeface.DEFAULT_BOLD);
			tab.setPadding(padding, padding, padding, padding);
			tab.setText(adapter.getPageTitle(i));
			// Copies the loop index into a final local, so each click listener keeps its own page.
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(final View view) {
					viewPager.setCurrentItem(position);
				}
			});
			// Width 0 with weight 1 gives every tab an equal share of the strip.
			tabStrip.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		}
		// Places the indicator under the current page at once, before any scroll event arrives.
		tabStrip.setIndicatorPosition(pager.getCurrentItem(), 0f);
	}
}
