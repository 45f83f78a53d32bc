package uk.co.braratra.android.library.ui.fragment;

import java.util.List;

import rx.functions.Action1;

/**
 * Refreshes the recent list on each emission; the counts are ignored.
 */
class SDIDownloadListFragment$5 implements Action1<List<Integer>> {
    final SDIDownloadListFragment fragment;

    SDIDownloadListFragment$5(SDIDownloadListFragment fragment) {
        this.fragment = fragment;
    }

    public void call(List<Integer> counts) {
        SDIDownloadListFragment.refreshRecent(this.fragment);
    }
}
