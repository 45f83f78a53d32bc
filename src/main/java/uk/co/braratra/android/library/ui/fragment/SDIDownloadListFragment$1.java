package uk.co.braratra.android.library.ui.fragment;

import java.util.Collection;

import rx.functions.Func1;

import uk.co.braratra.android.library.eo.SDIDownloadTrack;

/**
 * Returns 0 for any input; the collection is never read, so empty or null is accepted.
 */
class SDIDownloadListFragment$1 implements Func1<Collection<? extends SDIDownloadTrack>, Integer> {
    final SDIDownloadListFragment fragment;

    SDIDownloadListFragment$1(SDIDownloadListFragment fragment) {
        this.fragment = fragment;
    }

    public Integer call(Collection<? extends SDIDownloadTrack> tracks) {
        return 0;
    }
}
