package uk.co.braratra.android.library.ui.music.fragment;

import android.widget.AbsListView;

import uk.co.braratra.android.library.util.SDIUiUtil;

/**
 * Allows pull-to-refresh only while the list is scrolled to its very top.
 */
class SDIMusicPlaylistListFragment$1 implements AbsListView.OnScrollListener {
	final SDIMusicPlaylistListFragment fragment;

	SDIMusicPlaylistListFragment$1(SDIMusicPlaylistListFragment fragment) {
		this.fragment = fragment;
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// This is rechecked on every scroll callback, so the check has to stay cheap.
		this.fragment.mSwipeRefreshLayout.setPullPermitted(SDIUiUtil.isScrolledToTop(this.fragment.mListView, true));
	}
}
