package uk.co.braratra.android.library.ui.music.fragment;

import android.support.design.widget.AppBarLayout;

/**
 * Listens for changes to the offset of the app bar and pads the bottom of the recycler view
 * by the part of the app bar's scroll range that is still expanded.
 */
class AppBarOffsetChangedListener implements AppBarLayout.OnOffsetChangedListener {

    final SDIMusicPlaylistFragment fragment;

    AppBarOffsetChangedListener(final SDIMusicPlaylistFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onOffsetChanged(final AppBarLayout appBarLayout, final int offset) {
        // The offset runs from 0 when expanded down to minus the scroll range when collapsed. With
        // a range of 300, padding is 300 when expanded, 100 at offset -200 and 0 when collapsed.
        fragment.mRecyclerView.setPadding(0, 0, 0, appBarLayout.getTotalScrollRange() + offset);
        fragment.mRecyclerView.requestLayout();
    }
}
