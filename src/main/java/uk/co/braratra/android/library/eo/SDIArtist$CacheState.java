package uk.co.braratra.android.library.eo;

enum CacheState {

	ALL_DOWNLOAD_TRACKS_CACHED, ALL_STREAM_OR_DOWNLOAD_TRACKS_CACHED, ONE_OR_MORE_STREAM_OR_DOWNLOAD_TRACKS_CACHED, NO_STREAM_OR_DOWNLOAD_TRACKS_CACHED;

	/**
	 * Returns the default for null and for any string that is not exactly a constant name. The
	 * match is case-sensitive.
	 */
	public static CacheState fromString(String value, CacheState defaultCacheState) {
		if (value == null) {
			return defaultCacheState;
		}
		try {
			CacheState cacheState = valueOf(value);
			return cacheState;
		} catch (IllegalArgumentException e) {
			return defaultCacheState;
		}
	}

	public boolean isNoneCached() {
		return equals(NO_STREAM_OR_DOWNLOAD_TRACKS_CACHED);
	}

	public boolean isAnyCached() {
		// ONE_OR_MORE_STREAM_OR_DOWNLOAD_TRACKS_CACHED counts as any cached but not as all cached.
		return equals(ONE_OR_MORE_STREAM_OR_DOWNLOAD_TRACKS_CACHED) || equals(ALL_STREAM_OR_DOWNLOAD_TRACKS_CACHED) || equals(ALL_DOWNLOAD_TRACKS_CACHED);
	}

	public boolean isAllCached() {
		return equals(ALL_STREAM_OR_DOWNLOAD_TRACKS_CACHED) || equals(ALL_DOWNLOAD_TRACKS_CACHED);
	}

}
