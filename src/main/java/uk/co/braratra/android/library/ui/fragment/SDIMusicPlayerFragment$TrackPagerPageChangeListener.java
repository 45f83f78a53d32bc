package uk.co.braratra.android.library.ui.fragment;

import android.support.v4.view.ViewPager;

import nz.co.jsalibrary.android.widget.JSACyclicViewPager;

import uk.co.braratra.android.library.SDIApplication;

/**
 * Turns a finished swipe into a track change: page 0 skips to the previous track, page 2 skips to
 * the next, and page 1 is the current track.
 */
class TrackPagerPageChangeListener extends JSACyclicViewPager.OnCyclicPageChangeListener {

        final SDIMusicPlayerFragment fragment;
        
        @SuppressWarnings("rawtypes")
        public TrackPagerPageChangeListener(SDIMusicPlayerFragment fragment, final JSACyclicViewPager pPager) {
            super(pPager);
            this.fragment = fragment;
        }

        @Override
        public void onPageScrollStateChanged(final int pState) {
            int realItem = fragment.mViewPager.getCurrentItem();

            // Acts only once scrolling is idle and an adapter is set, so one skip is sent per
            // swipe rather than one per scroll state. Position 1 needs nothing.
            if (pState == ViewPager.SCROLL_STATE_IDLE && fragment.mViewPager.getAdapter() != null && realItem != 1) {
                SDIApplication.getInstance().getApplicationContext();
                if (realItem == 0) {
                    fragment.mPlayerServiceLauncher.skipToPrevious(true, true);
                } else if (realItem == 2) {
                    fragment.mPlayerServiceLauncher.skipToNext(true, true, false);
                }


            }
        }

        @Override
        public void onPageScrolled(final int pPosition, final float pPositionOffset, final int pPositionOffsetPixels) {
            super.onPageScrolled(pPosition, pPositionOffset, pPositionOffsetPixels);
        }
    }
