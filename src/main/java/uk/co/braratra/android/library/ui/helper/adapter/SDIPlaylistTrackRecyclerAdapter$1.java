package uk.co.braratra.android.library.ui.helper.adapter;

import android.support.annotation.NonNull;

import uk.co.braratra.android.library.ui.widget.SDIDownloadButton;

/**
 * Download click handler for one row. The position is fixed when the handler is created, not read
 * at click time.
 */
class SDIPlaylistTrackRecyclerAdapter$1 implements SDIDownloadButton.OnDownloadButtonClickListener {
    final int position;
    final SDIPlaylistTrackRecyclerAdapter adapter;

    SDIPlaylistTrackRecyclerAdapter$1(SDIPlaylistTrackRecyclerAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onDownloadButtonClick(@NonNull SDIDownloadButton button) {
        SDIPlaylistTrackRecyclerAdapter.getListener(adapter).onDownloadClick(position);
    }
}
