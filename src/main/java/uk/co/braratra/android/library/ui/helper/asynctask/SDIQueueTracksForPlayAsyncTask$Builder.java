package uk.co.braratra.android.library.ui.helper.asynctask;

import android.app.Activity;

import java.util.List;

import nz.co.jsalibrary.android.util.JSAArrayUtil;

import uk.co.braratra.android.library.ui.helper.SDIPlayableItem;

/**
 * Fluent helper for chaining Track queue.
 */
final class Builder {

    /**
     * Exactly one of items and trackIds is non-null. Each constructor sets one and nulls the
     * other.
     */
    private final List<? extends SDIPlayableItem> items;
    private final long[]                          trackIds;
    private       boolean                         startPlaying = true;
    private       SDIPlayableItem                 startItem;
    private       long                            startPosition = -1;
    private       boolean                         shuffle;
    private       boolean                         repeat;
    private       Activity                        activity;
    private       boolean                         hasActivity;
    private       boolean                         keepQueue;
    private JSAArrayUtil.FilterFunction<SDIPlayableItem>                     itemFilter;
    private JSAArrayUtil.FilterFunction<Long> idFilter;

    public Builder(final List<? extends SDIPlayableItem> pItems) {
        if (pItems == null) {
            throw new IllegalArgumentException();
        }

        items = pItems;
        trackIds = null;
    }

    public Builder(final long[] pTrackIds) {
        if (pTrackIds == null) {
            throw new IllegalArgumentException();
        }

        trackIds = pTrackIds;
        items = null;
    }

    public Builder setStartPlaying(final boolean pStartPlaying) {
        startPlaying = pStartPlaying;
        return this;
    }

    /**
     * When pIncludePlaylist is true the activity must be non-null. When it is false, a null
     * activity is accepted.
     */
    public Builder setActivity(final boolean pIncludePlaylist, final Activity pActivity) {
        if (pIncludePlaylist && pActivity == null) {
            throw new IllegalArgumentException();
        }

        hasActivity = pIncludePlaylist;
        activity = pActivity;
        return this;
    }

    /**
     * Valid only on a builder created from a list of items. The track-id builder throws here.
     */
    public Builder setStartItem(final boolean pHasStartItem, final SDIPlayableItem pItem) {

        if (items == null) {
            throw new IllegalArgumentException("incorrect method call. use #setStartPlaying(boolean, long)");
        }

        if (pHasStartItem && pItem == null) {
            throw new IllegalArgumentException();
        }

        // This overwrites any earlier setStartPlaying value, so whichever of the two is called
        // last wins.
        startPlaying = pHasStartItem;
        startItem = pItem;
        return this;
    }

    /**
     * Returns void, unlike the other setters, so it cannot be chained.
     */
    public void setShuffle(final boolean pShuffle) {
        shuffle = pShuffle;
    }

    public void setRepeat(final boolean pRepeat) {
        repeat = pRepeat;
    }
}
