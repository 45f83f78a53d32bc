package uk.co.braratra.android.library.download;

import android.support.annotation.NonNull;

import java.io.File;

import uk.co.braratra.android.library.eo.SDIFormat;
import uk.co.braratra.android.library.eo.database.model.SDIDbeCacheTrack;
import uk.co.braratra.android.library.eo.server.job.SDIDownloadTrackJob;

/**
 * Download config built from a cache track's values at construction time.
 */
final class CacheTrackConfig extends SDIDownloadTrackJob.SimpleApplicationDownloadTrackConfig
{
	private static final long serialVersionUID = 2543124762506805141L;

	private final int mContentLengthBytes;

	@NonNull
	private final SDIFormat mDerivedFormat;

	@NonNull
	private final File mLocalFile;

	/**
	 * The length, format and file are copied once here, so later changes to the cache track are
	 * not reflected.
	 */
	CacheTrackConfig(@NonNull final SDIDbeCacheTrack cacheTrack) {
		super(cacheTrack.getTrackId(), cacheTrack.getFormatId());
		this.mContentLengthBytes = cacheTrack.getContentLengthBytes();
		this.mDerivedFormat = cacheTrack.getFormat();
		this.mLocalFile = cacheTrack.getLocalFile();
	}

	@Override
	public int getContentLengthBytes() {
		return this.mContentLengthBytes;
	}

	@Override
	public SDIFormat getFormat() {
		return this.mDerivedFormat;
	}

	@Override
	public File getLocalFile() {
		return this.mLocalFile;
	}
}
