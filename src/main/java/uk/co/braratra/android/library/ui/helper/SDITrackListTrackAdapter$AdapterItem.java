package uk.co.braratra.android.library.ui.helper;

import android.support.annotation.NonNull;

/**
 * One row of the track list. The shown implementations return view type 0 for tracks and 1 for
 * headings.
 */
interface AdapterItem {
    void bindView(@NonNull SDITrackListTrackAdapter adapter, @NonNull SDITrackListTrackAdapter.Wrapper wrapper, int i);

    int getViewType();

    boolean isSelectable();
}
