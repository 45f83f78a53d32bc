package uk.co.braratra.android.library.ui.shop.charts;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import nz.co.jsalibrary.android.app.JSAFragmentPagerAdapter;

import uk.co.braratra.android.library.util.SDISimpleFragmentPagerAdapter;

/**
 * The pager's pages are exactly the container's fragment list. Count, tags, titles and positions
 * are all read from it on each call.
 */
final class PagerAdapter extends JSAFragmentPagerAdapter implements ViewPager.OnPageChangeListener {

        private final Context context;

        final SDIShopChartsContainerFragment fragment;

        public PagerAdapter(SDIShopChartsContainerFragment fragment, Context context, FragmentManager fm) {
            super(fm);
            this.fragment = fragment;
            this.context = context;
        }

        public Fragment getFragment(int position) {
            return SDIShopChartsContainerFragment.getFragments(fragment).get(position);
        }

        @Override
        protected String getFragmentTag(int position) {
            return SDIShopChartsContainerFragment.getTag(SDIShopChartsContainerFragment.getFragments(fragment).get(position));
        }

        @Override
        public int getCount() {
            return SDIShopChartsContainerFragment.getFragments(fragment).size();
        }

        @Override
        public int getItemPosition(Object object) {
            // -2 is PagerAdapter.POSITION_NONE. A non-Fragment object, or a fragment whose tag is
            // no longer in the list (index -1), is reported as removed, so the pager drops that
            // page.
            int i = -2;
            if ((object instanceof Fragment)) {
                Fragment itemFragment = (Fragment) object;
                String tag = SDIShopChartsContainerFragment.getTag(itemFragment);
                i = SDIShopChartsContainerFragment.findIndex(tag, SDIShopChartsContainerFragment.getFragments(fragment));
                if (i == -1) {
                    i = -2;
                }
            }
            return i;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            CharSequence title;
            // Out-of-range positions get a null title instead of throwing.
            if ((position < 0) || (position >= SDIShopChartsContainerFragment.getFragments(fragment).size())) {
                title = null;
            }
            else {
                Fragment pageFragment = SDIShopChartsContainerFragment.getFragments(fragment).get(position);
                // Every page fragment must implement SDISimpleFragmentPagerAdapter.FragmentTitle,
                // or this cast throws.
                title = ((SDISimpleFragmentPagerAdapter.FragmentTitle) pageFragment).getTitle(context);
            }
            return title;
        }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Paging is switched off as soon as the user starts dragging. Nothing in this adapter
        // switches it back on.
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            SDIShopChartsContainerFragment.setPagingEnabled(fragment, false);
        }
    }


        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPx) {
        // The bounds check keeps getFragment from indexing past the list while the pager is
        // scrolling.
        if (position < getCount()) {
            Fragment fragment = getFragment(position);
            // Scroll events are forwarded only to pages that themselves implement
            // OnPageChangeListener. The local name hides the container field.
            if ((fragment instanceof ViewPager.OnPageChangeListener)) {
                ((ViewPager.OnPageChangeListener) fragment).onPageScrolled(position, positionOffset, positionOffsetPx);
            }
        }
    }

        @Override
        public void onPageSelected(int position) {
            Fragment fragment = this.getFragment(position);
            // Selection is forwarded the same way, with no bounds check on position.
            if ((fragment instanceof ViewPager.OnPageChangeListener)) {
                ((ViewPager.OnPageChangeListener) fragment).onPageSelected(position);
            }
        }
    }
