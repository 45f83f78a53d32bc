package uk.co.braratra.android.library.ui.helper;

import android.support.annotation.NonNull;

/**
 * Section title row with view type 1. It is never selectable, and binding it only sets the title
 * text.
 */
final class HeadingAdapterItem implements SDITrackListTrackAdapter.AdapterItem {
    @NonNull
    private final String title;

    public HeadingAdapterItem(@NonNull String title) {
        this.title = title;
    }

    @Override
    public void bindView(@NonNull SDITrackListTrackAdapter adapter, @NonNull SDITrackListTrackAdapter.Wrapper wrapper, int position) {
        wrapper.mTitleTextView.setText(this.title);
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public int getViewType() {
        return 1;
    }
}
