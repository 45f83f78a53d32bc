package uk.co.braratra.android.library.ui.fragment;

import android.view.View;

import nz.co.jsalibrary.android.util.JSADimensionUtil;
import nz.co.jsalibrary.android.util.JSAResourceUtil;
import nz.co.jsalibrary.android.widget.adapter.JSACyclicViewPagerAdapter;

import uk.co.braratra.android.library.R;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.download.SDICoverHelper;
import uk.co.braratra.android.library.imageloader.SDIVolleyImageLoaderUtil;
import uk.co.braratra.android.library.model.SDIPlayerModel;
import uk.co.braratra.android.library.ui.helper.SDIPlayableItem;

/**
 * Cyclic pager adapter for cover art. Item index 0 shows the previous item, 1 the current one and
 * any other index the next one.
 */
class TrackPagerAdapter extends JSACyclicViewPagerAdapter<TrackPagerAdapterView> {

    final SDIMusicPlayerFragment fragment;

    public TrackPagerAdapter(SDIMusicPlayerFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The cover size is computed once, from the screen width when the adapter is built, so a later
     * width change needs a new adapter.
     */
    private int mCoverSize = SDICoverHelper.getCoverSizeForWidth(JSADimensionUtil.getScreenWidth(SDIApplication.getInstance().getApplicationContext()));

    // ===========================================================
    // Methods for/from SuperClass/Interfaces
    // ===========================================================

    @Override
    public int pageCount() {
        return 1;
    }

    @Override
    public void recyclePageView(final TrackPagerAdapterView pView, final int pPageIndex) {
        // do nothing
    }

    @Override
    public TrackPagerAdapterView getPageView(int pPageIndex) {
        return createPageView(pPageIndex);
    }


    public TrackPagerAdapterView createPageView(int pPageIndex) {
        // Inflated with the pager as parent for layout params but not attached. The layout root
        // must be a TrackPagerAdapterView, or the cast fails.
        final TrackPagerAdapterView view = (TrackPagerAdapterView) fragment.getActivity().getLayoutInflater().inflate(uk.co.braratra.android.R.layout.music_player_fragment_page, fragment.mViewPager, false);
        view.injectViews(fragment);
        return view;
    }

    @Override
    public void bindPageView(final TrackPagerAdapterView pView, final int pPageIndex, final int pItemIndex) {
        pView.setId(pItemIndex);

        final SDIPlayerModel model = fragment.mModel.getPlayerModel();
        SDIPlayableItem item;
        if (pItemIndex == 0) {
            item = model.getPreviousItem();
        } else if (pItemIndex == 1) {
            item = model.getCurrentItem();
        } else {
            item = model.getNextItem();
        }

        // An empty slot is made invisible, which keeps its space in the layout, and nothing is
        // loaded into it.
        pView.setVisibility(item == null ? View.INVISIBLE : View.VISIBLE);
        if (item == null) {
            return;
        }

        // Images load only while the fragment is added and its view is ready, since resolving the
        // theme attribute needs the activity. Clearing the image first stops a rebound page
        // showing the old cover.
        if (fragment.isAdded() && SDIMusicPlayerFragment.isViewReady(fragment)) {
            int defaultResId = JSAResourceUtil.resolveAttribute(fragment.getActivity(), R.attr.sdi_application_player_background_fullscreen).resourceId;
            pView.mReleaseCoverImageView.setDefaultImageResId(defaultResId);
            pView.mReleaseCoverImageView.setImageResource(0);
            SDIVolleyImageLoaderUtil.loadItemView(pView.mReleaseCoverImageView, item, mCoverSize, mCoverSize);
        }
    }
}
