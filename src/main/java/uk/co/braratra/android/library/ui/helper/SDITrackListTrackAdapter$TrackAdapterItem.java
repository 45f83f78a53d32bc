package uk.co.braratra.android.library.ui.helper;

import android.support.annotation.NonNull;

import uk.co.braratra.android.library.eo.SDITrack;

/**
 * Track row with view type 0. Binding is delegated to the adapter's bindTrackView.
 */
final class TrackAdapterItem implements SDITrackListTrackAdapter.AdapterItem {
    @NonNull
    private final SDITrack.TaggedTrack track;

    public TrackAdapterItem(@NonNull SDITrack.TaggedTrack track) {
        this.track = track;
    }

    @Override
    public void bindView(@NonNull SDITrackListTrackAdapter adapter, @NonNull SDITrackListTrackAdapter.Wrapper wrapper, int position) {
        SDITrackListTrackAdapter.bindTrackView(adapter, wrapper, this.track, position);
    }

    /**
     * Only tracks reported as available can be selected, so unavailable tracks stay in the list
     * but cannot be picked.
     */
    @Override
    public boolean isSelectable() {
        return this.track.isAvailable();
    }

    @Override
    public int getViewType() {
        return 0;
    }

    @NonNull
    public SDITrack.TaggedTrack getTrack() {
        return this.track;
    }
}
