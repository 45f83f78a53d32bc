package uk.co.braratra.android.library.eo;

import android.os.Parcel;
import android.support.annotation.NonNull;

/**
 * A shop track supplemented with what the library knows of it: the track in the user's locker
 * gives its row id and cache state. Everything else is the shop track's.
 */
public class SDIPreviewTrackShopItemWrapper extends SDIPreviewTrackShopItem {

    private static final long serialVersionUID = -1771389305562614218L;

    private final SDIPreviewTrackShopItem mWrappedTrack;
    private final SDITrack.TaggedTrack mTaggedTrack;

    public SDIPreviewTrackShopItemWrapper(@NonNull final SDIPreviewTrackShopItem wrappedTrack, @NonNull final SDITrack.TaggedTrack taggedTrack) {
        this(wrappedTrack, taggedTrack, copy(wrappedTrack));
    }

    private SDIPreviewTrackShopItemWrapper(final SDIPreviewTrackShopItem wrappedTrack, final SDITrack.TaggedTrack taggedTrack, final Parcel state) {
        super(state);
        state.recycle();
        setPackages(wrappedTrack.getPackages());
        mWrappedTrack = wrappedTrack;
        mTaggedTrack = taggedTrack;
    }

    /**
     * @return A parcel holding the track's state, read from its start.
     */
    private static Parcel copy(final SDIPreviewTrackShopItem track) {
        final Parcel parcel = Parcel.obtain();
        track.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return parcel;
    }

    /**
     * @return The shop track this wraps.
     */
    public SDIPreviewTrackShopItem getWrappedTrack() {
        return mWrappedTrack;
    }

    /**
     * @return The track in the user's locker.
     */
    public SDITrack.TaggedTrack getTaggedTrack() {
        return mTaggedTrack;
    }

    /**
     * @return The row id of the track in the locker.
     */
    @Override
    public long getTrackId() {
        return mTaggedTrack.getId();
    }

    /**
     * @return The cache state of the track in the locker.
     */
    @Override
    public SDITrack.CacheState getCacheState(final SDITrack.CacheState defaultCacheState) {
        return mTaggedTrack.getCacheState(defaultCacheState);
    }

    @Override
    public boolean isCached() {
        return mTaggedTrack.isCached();
    }
}
