package uk.co.braratra.android.library.download;

import android.support.annotation.Nullable;

import nz.co.jsalibrary.android.util.JSAArrayUtil.MapFunction;

import uk.co.braratra.android.library.eo.SDIDownloadTrack;
import uk.co.braratra.android.library.eo.database.job.SDIRemoveFromDownloadQueueJob;

/**
 * Turns a download track into a queue item, reusing a cached item when one exists.
 */
class SDIDownloadQueue$5 implements MapFunction<SDIDownloadTrack, SDIDownloadQueue.DownloadItem>
{
	final SDIDownloadQueue queue;

	SDIDownloadQueue$5(final SDIDownloadQueue queue) {
		this.queue = queue;
	}

	@Override
	@Nullable
	public SDIDownloadQueue.DownloadItem map(final SDIDownloadTrack sdiDownloadTrack) {
		final long trackId = sdiDownloadTrack.getTrackId();
		// The cache entry is removed, so each cached item is handed out at most once.
		SDIDownloadQueue.DownloadItem item = (SDIDownloadQueue.DownloadItem) SDIDownloadQueue.getItemCache(this.queue).remove(trackId);
		if (item == null) {
			item = SDIDownloadQueue.createItem(this.queue, trackId);
			// A track that cannot become an item is removed from the database queue, so it is not
			// retried on every pass.
			if (item == null) {
				SDIRemoveFromDownloadQueueJob.removeFromQueue(SDIDownloadQueue.getContext(this.queue), SDIDownloadQueue.getDatabase(this.queue), new long[] { trackId });
				return null;
			}
		}
		return item;
	}
}
