// Stand-in for Google Play services' com.google.android.gms.cast.MediaQueueItem (not served): an item
// of a cast receiver's queue.
package com.google.android.gms.cast;

public class MediaQueueItem {

    private final MediaInfo mMedia;

    public MediaQueueItem(final MediaInfo media) {
        mMedia = media;
    }

    public MediaInfo getMedia() {
        return mMedia;
    }
}
