package uk.co.braratra.android.library.ui.helper;

import android.support.annotation.NonNull;

import uk.co.braratra.android.library.ui.widget.SDIDownloadButton;

/**
 * A is the adapter type passed back to the caller.
 */
public interface SDIShopReleaseTrackListAdapter$OnDownloadButtonAdapterClickListener<A> {
    /**
     * The position is the one captured when the row was bound.
     */
    void onDownloadButtonClick(@NonNull SDIDownloadButton downloadButton, @NonNull A adapter, int position);
}
