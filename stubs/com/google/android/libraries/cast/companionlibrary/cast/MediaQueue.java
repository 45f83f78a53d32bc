// Stand-in for the Cast Companion Library's
// com.google.android.libraries.cast.companionlibrary.cast.MediaQueue (not served): the receiver's
// queue as the cast manager knows it.
package com.google.android.libraries.cast.companionlibrary.cast;

import com.google.android.gms.cast.MediaQueueItem;

import java.util.ArrayList;
import java.util.List;

public class MediaQueue {

    private final List<MediaQueueItem> mItems = new ArrayList<MediaQueueItem>();
    private final MediaQueueItem mCurrentItem;

    MediaQueue(final List<MediaQueueItem> items, final MediaQueueItem currentItem) {
        if (items != null) {
            mItems.addAll(items);
        }
        mCurrentItem = currentItem;
    }

    public List<MediaQueueItem> getQueueItems() {
        return mItems;
    }

    public MediaQueueItem getCurrentItem() {
        return mCurrentItem;
    }
}
