package uk.co.braratra.android.library.ui.custom;

import android.support.v4.view.ViewPager;

/**
 * Skips tracks when a user swipe lands on the first or last page. Hides the play-pause button
 * while dragging.
 */
class SDIPlayerBarFragment$TrackPagerPageChangeListener implements ViewPager.OnPageChangeListener {

    final SDIPlayerBarFragment fragment;
    /**
     * Starts at 0, which is SCROLL_STATE_IDLE.
     */
    private int previousState;
    /**
     * True only from a released drag starting to settle until the pager is idle again. Page
     * selections made from code therefore skip no tracks.
     */
    private boolean dragging;

    public SDIPlayerBarFragment$TrackPagerPageChangeListener(SDIPlayerBarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(final int position) {

        // Check adapter
        if (fragment.mPager.getAdapter() != null && dragging) {

            // Show the play-pause button
            if (fragment.mPlayPauseImageButton.getAnimation() != null) {

                fragment.mPlayPauseImageButton.getAnimation().cancel();
            }

            // Any running view animation is cancelled before fading in, so the two don't compete.
            fragment.mPlayPauseImageButton.animate().alpha(1.0f).setStartDelay(100).setDuration(200).start();
            // Find out if we've reached the tail or the head
            boolean isLast = (SDIPlayerBarFragment.getTrackPagerAdapter(fragment).getCount() == 2 && position == 1) || (SDIPlayerBarFragment.getTrackPagerAdapter(fragment).getCount() == 3 && position == 2);
            // Example: with 3 pages, landing on page 2 skips forward; with 2 pages, page 1 does.
            // Page 0 always skips back.
            boolean isFirst = (position == 0);

            // If we've reached one end, notify the player service
            if (isLast) {

                fragment.mPlayerServiceLauncher.skipToNext(true, true, true);

            } else if (isFirst) {

                fragment.mPlayerServiceLauncher.skipToPrevious(true, true);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(final int state) {

        // Show or hide the play / pause button
        if (state == ViewPager.SCROLL_STATE_IDLE && fragment.mPlayPauseImageButton.getAlpha() != 1) {

            if (fragment.mPlayPauseImageButton.getAnimation() != null) {

                fragment.mPlayPauseImageButton.getAnimation().cancel();
            }

            fragment.mPlayPauseImageButton.animate().alpha(1.0f).setStartDelay(100).setDuration(200).start();

        } else if (state == ViewPager.SCROLL_STATE_DRAGGING && fragment.mPlayPauseImageButton.getAlpha() == 1) {

            if (fragment.mPlayPauseImageButton.getAnimation() != null) {

                fragment.mPlayPauseImageButton.getAnimation().cancel();
            }

            fragment.mPlayPauseImageButton.animate().alpha(0).setDuration(200).start();
        }

        // Check for a released drag that is settling
        if (previousState == ViewPager.SCROLL_STATE_DRAGGING && state == ViewPager.SCROLL_STATE_SETTLING) {

            dragging = true;

            // Check for finished settling
        } else if (previousState == ViewPager.SCROLL_STATE_SETTLING && state == ViewPager.SCROLL_STATE_IDLE) {
            dragging = false;
        }

        // Stored last so the next call compares against this state.
        previousState = state;
    }
}
