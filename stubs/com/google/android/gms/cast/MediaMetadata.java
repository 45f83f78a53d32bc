// Stand-in for Google Play services' com.google.android.gms.cast.MediaMetadata (not served): the
// metadata (type, texts, images) of media loaded on a cast device.
package com.google.android.gms.cast;

import android.os.Bundle;

import com.google.android.gms.common.images.WebImage;

import java.util.ArrayList;
import java.util.List;

public class MediaMetadata {

    public static final int MEDIA_TYPE_GENERIC = 0;
    public static final int MEDIA_TYPE_MOVIE = 1;
    public static final int MEDIA_TYPE_TV_SHOW = 2;
    public static final int MEDIA_TYPE_MUSIC_TRACK = 3;
    public static final int MEDIA_TYPE_PHOTO = 4;

    public static final String KEY_TITLE = "com.google.android.gms.cast.metadata.TITLE";
    public static final String KEY_ARTIST = "com.google.android.gms.cast.metadata.ARTIST";
    public static final String KEY_ALBUM_TITLE = "com.google.android.gms.cast.metadata.ALBUM_TITLE";

    private final int mMediaType;
    private final Bundle mValues = new Bundle();
    private final List<WebImage> mImages = new ArrayList<WebImage>();

    public MediaMetadata(final int mediaType) {
        mMediaType = mediaType;
    }

    /**
     * This stub stores any key, while Play services throws IllegalArgumentException for a null or
     * empty key or a predefined key that is not String-typed.
     */
    public void putString(final String key, final String value) {
        mValues.putString(key, value);
    }

    public String getString(final String key) {
        return mValues.getString(key);
    }

    public void addImage(final WebImage image) {
        mImages.add(image);
    }
}
