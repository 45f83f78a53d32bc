package uk.co.braratra.android.library.download;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.File;

import uk.co.braratra.android.library.eo.SDIDownloadTrack;
import uk.co.braratra.android.library.eo.SDIFormat;
import uk.co.braratra.android.library.eo.SDITrack;
import uk.co.braratra.android.library.eo.database.model.SDIDbeCacheTrack;
import uk.co.braratra.android.library.eo.server.job.SDIDownloadTrackJob;
import uk.co.braratra.android.library.util.SDIServerUtil;
import uk.co.braratra.playback.download.SDDownloader;
import uk.co.braratra.playback.encryption.SDCipherProvider;
import uk.co.braratra.playback.stream.sizeinputstream.SDHttpRequestInputStream;
import uk.co.braratra.playback.stream.sizeinputstream.SDSizeInputStream;

/**
 * One downloadable track, combining its queue entry, cache record and track metadata.
 */
final class DownloadItem extends SDDownloader.Item<SDSizeInputStream>
{
	@NonNull
	private final SDIDownloadTrack downloadTrack;

	@NonNull
	private final SDIDbeCacheTrack cacheTrack;

	@NonNull
	private final CacheTrackConfig cacheTrackConfig;

	@NonNull
	private final SDITrack track;

	DownloadItem(@NonNull final SDIDownloadTrack trackDownload, @NonNull final SDIDbeCacheTrack cacheTrack, @NonNull final SDITrack track) {
		this.downloadTrack = trackDownload;
		this.cacheTrack = cacheTrack;
		this.cacheTrackConfig = new CacheTrackConfig(cacheTrack);
		this.track = track;
	}

	@Override
	@NonNull
	public SDSizeInputStream getStream() {
		// Builds a new request stream on every call, so each call starts its own request.
		return new SDHttpRequestInputStream.Builder(SDIDownloadTrackJob.createJob(SDIServerUtil.createHttpClient(), this.cacheTrackConfig)).setBooleanOption(true).build();
	}

	@Override
	public long getSize() {
		// The cache record may have no content length; -1 then signals an unknown size.
		final Integer f = this.cacheTrack.getContentLengthBytes();
		long n;
		if (f != null) {
			n = f;
		}
		else {
			n = -1L;
		}
		return n;
	}

	@Override
	@NonNull
	public File getFile() {
		return this.cacheTrackConfig.getLocalFile();
	}

	@Override
	@Nullable
	public SDCipherProvider getCipherProvider() {
		// Always null, so downloaded files are written without a cipher.
		return null;
	}

	@NonNull
	SDIDownloadTrack getDownloadTrack() {
		return this.downloadTrack;
	}

	@NonNull
	SDIDbeCacheTrack getCacheTrack() {
		return this.cacheTrack;
	}

	@NonNull
	SDIFormat getFormat() {
		// Read live from the cache track, unlike the snapshot held in the config.
		return this.cacheTrack.getFormat();
	}

	@NonNull
	SDITrack getTrack() {
		return this.track;
	}

	@NonNull
	SDIDownloadQueue.CacheTrackConfig getCacheTrackConfig() {
		return this.cacheTrackConfig;
	}

	public long getTrackId() {
		return this.downloadTrack.getTrackId();
	}

	@Override
	public boolean equals(@NonNull final Object o) {
		// Equality uses the download-track id, not the track id, so two entries for one track are
		// distinct items.
		return o instanceof DownloadItem && ((DownloadItem)o).downloadTrack.getId() == this.downloadTrack.getId();
	}

	@Override
	public int hashCode() {
		// Truncating the long id to int keeps hashCode consistent with equals, since equal ids
		// always give equal hashes.
		return (int)this.downloadTrack.getId();
	}

	@Override
	public String toString() {
		return "DownloadItem[" + this.track.getTitle() + ", " + this.track.getArtist() + ", f:" + this.cacheTrack.getFormat().getSdiId() + "]";
	}
}
