package uk.co.braratra.android.library.util;

/**
 * Called when the user goes ahead with a download.
 */
public interface SDIDialogUtil$OnDownloadConfirmListener {
        public void onConfirm();
}
