package uk.co.braratra.android.library.eo;

/**
 * Cache levels of a release, from fully downloaded down to nothing cached.
 */
enum CacheState {

    /* members */
    ALL_DOWNLOAD_TRACKS_CACHED,
    ALL_STREAM_OR_DOWNLOAD_TRACKS_CACHED,
    ONE_OR_MORE_STREAM_OR_DOWNLOAD_TRACKS_CACHED,
    NO_STREAM_OR_DOWNLOAD_TRACKS_CACHED,;

    /* helpers */
    public static CacheState parseCacheState(final String stringValue, final CacheState defaultValueIfNull) {
        if (stringValue == null) {
            return defaultValueIfNull;
        }
        try {
            return CacheState.valueOf(stringValue);
        } catch (IllegalArgumentException e) {
            return defaultValueIfNull;
        }
    }

    /* public api */
    public boolean isUncached() {
        return equals(NO_STREAM_OR_DOWNLOAD_TRACKS_CACHED);
    }

    /**
     * True for every state except NO_STREAM_OR_DOWNLOAD_TRACKS_CACHED.
     */
    public boolean isAnyCached() {
        return equals(ONE_OR_MORE_STREAM_OR_DOWNLOAD_TRACKS_CACHED) || equals(ALL_STREAM_OR_DOWNLOAD_TRACKS_CACHED) || equals(ALL_DOWNLOAD_TRACKS_CACHED);
    }

    public boolean isStreamOrDownloadFullyCached() {
        return equals(ALL_STREAM_OR_DOWNLOAD_TRACKS_CACHED) || equals(ALL_DOWNLOAD_TRACKS_CACHED);
    }

    public boolean isFullyDownloaded() {
        return equals(ALL_DOWNLOAD_TRACKS_CACHED);
    }
}
