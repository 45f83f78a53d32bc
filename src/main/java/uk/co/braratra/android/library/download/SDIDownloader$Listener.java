package uk.co.braratra.android.library.download;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import uk.co.braratra.android.library.eo.SDIDownloadTrack.DownloadSource;
import uk.co.braratra.playback.download.SDDownloader;
import uk.co.braratra.playback.stream.sizeinputstream.SDSizeInputStream;

/**
 * Forwards download events to the downloader, but only for user-started downloads.
 */
final class Listener implements SDDownloader.Listener<SDIDownloadQueue.DownloadItem, SDSizeInputStream>
{
	final SDIDownloader downloader;

	/**
	 * Holds the enclosing downloader so its change notification can be triggered.
	 */
	private Listener() {
		downloader = SDIDownloader.this;
	}

	public void onStarted(@NonNull final SDDownloader.ProgressItem<? extends SDIDownloadQueue.DownloadItem, ? extends SDSizeInputStream> progressItem) {
		// Downloads that were not started by the user never trigger a change notification.
		if (!progressItem.getItem().getDownloadTrack().getDownloadSource().equals(DownloadSource.USER)) {
			return;
		}
		SDIDownloader.notifyDownloadChanged(this.downloader);
	}

	@Override
	public void onFinished(@NonNull final SDDownloader.ProgressItem<? extends SDIDownloadQueue.DownloadItem, ? extends SDSizeInputStream> progressItem, final boolean b, @Nullable final Exception ex) {
		if (!progressItem.getItem().getDownloadTrack().getDownloadSource().equals(DownloadSource.USER)) {
			return;
		}
		SDIDownloader.notifyDownloadChanged(this.downloader);
	}

	@Override
	public void onUpdated(@NonNull final SDDownloader.ProgressItem<? extends SDIDownloadQueue.DownloadItem, ? extends SDSizeInputStream> progressItem) {
		if (!progressItem.getItem().getDownloadTrack().getDownloadSource().equals(DownloadSource.USER)) {
			return;
		}
		SDIDownloader.notifyDownloadChanged(this.downloader);
	}
}
