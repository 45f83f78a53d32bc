package uk.co.braratra.android.library.ui.fragment;

import java.util.List;

import rx.functions.Action1;

/**
 * Reloads the queue list on each emission; the counts are ignored.
 */
class SDIDownloadListFragment$2 implements Action1<List<Integer>> {
    final SDIDownloadListFragment fragment;

    SDIDownloadListFragment$2(SDIDownloadListFragment fragment) {
        this.fragment = fragment;
    }

    public void call(List<Integer> counts) {
        SDIDownloadListFragment.refreshQueue(this.fragment);
    }
}
