package uk.co.braratra.android.library.ui.fragment;

import rx.functions.Action1;

/**
 * Only prints the stack trace; the stream ends without a queue refresh.
 */
class SDIDownloadListFragment$3 implements Action1<Throwable> {
    final SDIDownloadListFragment fragment;

    SDIDownloadListFragment$3(SDIDownloadListFragment fragment) {
        this.fragment = fragment;
    }

    public void call(Throwable throwable) {
        throwable.printStackTrace();
    }
}
