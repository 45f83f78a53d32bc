package uk.co.braratra.android.library.ui.fragment;

import android.support.v7.widget.RecyclerView;

import uk.co.braratra.android.R;

/**
 * Publishes a vertical offset to the fragment's offset subject on each scroll, but only while the
 * fragment is active.
 */
class SDIShopArtistDetailsListFragment$1 extends RecyclerView.OnScrollListener {
    final SDIShopArtistDetailsListFragment fragment;

    SDIShopArtistDetailsListFragment$1(SDIShopArtistDetailsListFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void a(final RecyclerView recyclerView, final int newState) {
        super.a(recyclerView, newState);
    }

    @Override
    public void a(final RecyclerView recyclerView, final int dx, final int dy) {
        super.a(recyclerView, dx, dy);
        if (!SDIShopArtistDetailsListFragment.isActive(fragment)) {
            return;
        }

        // Set offset
        final int offset;
        // When l() is positive, the offset is pinned to minus the header height; a 200 px header
        // gives -200. Otherwise the offset follows the top of the view from c(0).
        if (SDIShopArtistDetailsListFragment.getLayoutManager(fragment).l() > 0) {
            offset = -(int) fragment.getResources().getDimension(R.dimen.shop_artist_header_height);
        }
        else {
            offset = SDIShopArtistDetailsListFragment.getLayoutManager(fragment).c(0).getTop();
        }

        // With no subject, the offset computed for this scroll is dropped.
        if (SDIShopArtistDetailsListFragment.getOffsetSubject(fragment) != null) {
            SDIShopArtistDetailsListFragment.getOffsetSubject(fragment).a_(offset);
        }
    }
}
