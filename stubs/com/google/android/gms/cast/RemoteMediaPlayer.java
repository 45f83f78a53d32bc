// Stand-in for Google Play services' com.google.android.gms.cast.RemoteMediaPlayer (not served): the
// media player of a connected cast receiver, as its sender sees it.
package com.google.android.gms.cast;

public class RemoteMediaPlayer {

    private volatile MediaInfo mMediaInfo;

    /**
     * @return The media loaded on the receiver, or null.
     */
    public MediaInfo getMediaInfo() {
        return mMediaInfo;
    }

    /**
     * Sets the media the receiver has loaded (the cast manager calls this).
     */
    public void setMediaInfo(final MediaInfo mediaInfo) {
        mMediaInfo = mediaInfo;
    }
}
