package uk.co.braratra.android.library.download;

import java.util.Iterator;
import java.util.Set;

import rx.functions.Func1;

import uk.co.braratra.android.library.download.SDIDownloadQueue.DownloadItem;
import uk.co.braratra.android.library.util.Optional;
import uk.co.braratra.playback.download.SDDownloader.ProgressItem;
import uk.co.braratra.playback.stream.sizeinputstream.SDSizeInputStream;

/**
 * Finds the in-progress entry for one track id within a set of progress items.
 */
class SDIDownloader$2 implements Func1<Set<? extends ProgressItem<DownloadItem, SDSizeInputStream>>, Optional<ProgressItem<DownloadItem, SDSizeInputStream>>>
{
	final long trackId;

	final SDIDownloader downloader;

	SDIDownloader$2(final SDIDownloader downloader, final long trackId) {
		this.downloader = downloader;
		this.trackId = trackId;
	}

	@Override
	public Optional<ProgressItem<DownloadItem, SDSizeInputStream>> call(final Set<? extends ProgressItem<DownloadItem, SDSizeInputStream>> set) {
		final Iterator<? extends ProgressItem<DownloadItem, SDSizeInputStream>> iterator = set.iterator();
		Optional<ProgressItem<DownloadItem, SDSizeInputStream>> value;
		// Linear scan; the first entry whose item has the matching track id wins, and an empty
		// Optional means that track is not in progress.
		while (true) {
			final boolean hasNext = iterator.hasNext();
			value = null;
			if (!hasNext) {
				break;
			}
			final ProgressItem<DownloadItem, SDSizeInputStream> progressItem = iterator.next();
			if (progressItem.getItem().getTrackId() != this.trackId) {
				continue;
			}
			value = Optional.of(progressItem);
			break;
		}
		if (value == null) {
			value = Optional.empty();
		}
		return value;
	}
}
