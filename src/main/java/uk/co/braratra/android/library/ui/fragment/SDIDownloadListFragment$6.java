package uk.co.braratra.android.library.ui.fragment;

import rx.functions.Action1;

/**
 * Only prints the stack trace; no recent refresh follows an error.
 */
class SDIDownloadListFragment$6 implements Action1<Throwable> {
    final SDIDownloadListFragment fragment;

    SDIDownloadListFragment$6(SDIDownloadListFragment fragment) {
        this.fragment = fragment;
    }

    public void call(Throwable throwable) {
        throwable.printStackTrace();
    }
}
