// Stand-in for Google Play services' com.google.android.gms.cast.MediaInfo (not served): media to
// load on a cast device: its content id (URL), type, stream type, metadata and custom data.
package com.google.android.gms.cast;

import org.json.JSONObject;

public final class MediaInfo {

    public static final int STREAM_TYPE_NONE = 0;
    public static final int STREAM_TYPE_BUFFERED = 1;
    public static final int STREAM_TYPE_LIVE = 2;

    /**
     * The duration of a stream whose duration is not known.
     */
    public static final long UNKNOWN_DURATION = -1L;

    private final String mContentId;
    private String mContentType;
    private int mStreamType = STREAM_TYPE_NONE;
    private MediaMetadata mMetadata;
    private JSONObject mCustomData;
    private long mStreamDuration = UNKNOWN_DURATION;

    MediaInfo(final String contentId) {
        mContentId = contentId;
    }

    /**
     * @return The URL the receiver loads.
     */
    public String getContentId() {
        return mContentId;
    }

    public JSONObject getCustomData() {
        return mCustomData;
    }

    /**
     * @return The stream's duration in ms, or UNKNOWN_DURATION.
     */
    public long getStreamDuration() {
        return mStreamDuration;
    }

    public static class Builder {

        private final MediaInfo mMediaInfo;

        public Builder(final String contentId) {
            if (contentId == null || contentId.isEmpty()) {
                throw new IllegalArgumentException("content id cannot be empty");
            }
            mMediaInfo = new MediaInfo(contentId);
        }

        public Builder setContentType(final String contentType) {
            mMediaInfo.mContentType = contentType;
            return this;
        }

        public Builder setStreamType(final int streamType) {
            mMediaInfo.mStreamType = streamType;
            return this;
        }

        public Builder setMetadata(final MediaMetadata metadata) {
            mMediaInfo.mMetadata = metadata;
            return this;
        }

        public Builder setCustomData(final JSONObject customData) {
            mMediaInfo.mCustomData = customData;
            return this;
        }

        public MediaInfo build() {
            return mMediaInfo;
        }
    }
}
