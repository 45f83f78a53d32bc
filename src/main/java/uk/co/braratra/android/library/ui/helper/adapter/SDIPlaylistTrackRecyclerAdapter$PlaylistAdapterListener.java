package uk.co.braratra.android.library.ui.helper.adapter;

import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.View;

/**
 * Row events from the playlist adapter. isItemSelected is the only query, and the other methods
 * report events.
 */
interface PlaylistAdapterListener {
    void onDownloadClick(int position);

    void onItemMove(int fromPosition, int toPosition);

    void onRowTouchDown(ViewHolder holder);

    boolean onRowClick(View view, int position);

    void onItemRemove(int position);

    boolean onRowLongClick(View view, int position);

    boolean isItemSelected(int position);
}
