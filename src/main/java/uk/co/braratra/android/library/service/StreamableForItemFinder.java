package uk.co.braratra.android.library.service;

import nz.co.jsalibrary.android.util.JSAArrayUtil;

import uk.co.braratra.android.library.stream.SDIStreamService;
import uk.co.braratra.android.library.ui.helper.SDIServerPlayQueueItem;

/**
 * Matches the track streamable whose stream track id equals the server track id of the queue item.
 */
class StreamableForItemFinder implements JSAArrayUtil.FindFunction<SDIStreamService.Streamable> {

	final SDIPlayerService service;

	final SDIServerPlayQueueItem queueItem;

	StreamableForItemFinder(SDIPlayerService service, SDIServerPlayQueueItem queueItem) {
		this.service = service;
		this.queueItem = queueItem;
	}

	@Override
	public boolean matches(SDIStreamService.Streamable t) {
		// Streamables of any other kind never match.
		if (t instanceof SDIStreamService.TrackStreamable) {
			SDIStreamService.TrackStreamable track = (SDIStreamService.TrackStreamable) t;
			if (track.getStreamTrackId() == this.queueItem.getServerTrackId()) {
				return true;
			}
		}
		return false;
	}
}
