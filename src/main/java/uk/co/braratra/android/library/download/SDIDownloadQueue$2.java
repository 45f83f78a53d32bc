package uk.co.braratra.android.library.download;

import java.util.List;

import rx.functions.Func1;

import uk.co.braratra.android.library.eo.SDIDownloadTrack;
import uk.co.braratra.android.library.util.Optional;

/**
 * Maps a track list to the entry with the given track id, or to an empty Optional.
 */
class SDIDownloadQueue$2 implements Func1<List<? extends SDIDownloadTrack>, Optional<SDIDownloadTrack>>
{
	final long trackId;

	final SDIDownloadQueue queue;

	SDIDownloadQueue$2(final SDIDownloadQueue queue, final long trackId) {
		this.queue = queue;
		this.trackId = trackId;
	}

	@Override
	public Optional<SDIDownloadTrack> call(final List<? extends SDIDownloadTrack> list) {
		// findTrack may return null when the id is absent; ofNullable turns that into empty.
		return Optional.ofNullable(SDIDownloadQueue.findTrack(this.trackId, list));
	}
}
