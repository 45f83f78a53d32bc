package uk.co.braratra.android.library.ui.fragment;

import java.util.Set;

import rx.functions.Func1;

import uk.co.braratra.android.library.download.SDIDownloadQueue;
import uk.co.braratra.playback.download.SDDownloader;
import uk.co.braratra.playback.stream.sizeinputstream.SDSizeInputStream;

/**
 * Returns 0 for every set of download progress items; the set is never read, so empty or null
 * input is fine.
 */
class SDIDownloadListFragment$4 implements Func1<Set<? extends SDDownloader.ProgressItem<SDIDownloadQueue.DownloadItem, SDSizeInputStream>>, Integer> {
    final SDIDownloadListFragment fragment;

    SDIDownloadListFragment$4(SDIDownloadListFragment fragment) {
        this.fragment = fragment;
    }

    public Integer call(Set<? extends SDDownloader.ProgressItem<SDIDownloadQueue.DownloadItem, SDSizeInputStream>> progressItems) {
        return 0;
    }
}
