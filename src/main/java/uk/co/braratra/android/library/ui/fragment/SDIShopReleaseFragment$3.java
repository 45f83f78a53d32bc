package uk.co.braratra.android.library.ui.fragment;

import android.support.v7.widget.RecyclerView;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.util.SDIUiUtil;

class SDIShopReleaseFragment$3 extends RecyclerView.OnScrollListener {
    final SDIShopReleaseFragment fragment;

    SDIShopReleaseFragment$3(SDIShopReleaseFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy)
    {
        super.onScrolled(recyclerView, dx, dy);

        // Shrink the cover image as the list scrolls.
        int imageViewTop;
        if (SDIShopReleaseFragment.getLayoutManager(fragment).l() > 0)
        {
            // In this branch the top is fixed at minus the header height, which drives the cover
            // to its smallest size.
            imageViewTop = (int)(-fragment.getResources().getDimension(R.dimen.shop_release_header_height));
        }
        else
        {
            imageViewTop = SDIShopReleaseFragment.getLayoutManager(fragment).c(0).getTop();
        }

        // Calculate the toolbar height.
        int toolbarHeight = SDIUiUtil.getToolbarHeight(SDIShopReleaseFragment.getFragmentListener(fragment).getToolbar());
        int headerHeight = (int)fragment.getResources().getDimension(R.dimen.shop_release_header_height);
        // The height is the header height minus the scrolled distance, but never less than the
        // toolbar. For example, header 300, top -120 and toolbar 56 give 180, and top -280 gives
        // 56.
        fragment.mReleaseCoverImageView.getLayoutParams().height = Math.max(headerHeight - (imageViewTop * -1),
                toolbarHeight);
        // Changing the layout params alone does not re-measure the view, so a layout pass is
        // requested.
        fragment.mReleaseCoverImageView.requestLayout();

        SDIShopReleaseFragment.getFragmentListener(fragment).setTitleRes(imageViewTop);
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState)
    {
        super.onScrollStateChanged(recyclerView, newState);
    }
}
