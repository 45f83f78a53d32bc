package uk.co.braratra.android.library.service;

/**
 * Pauses playback on whichever target the service reports when this runs.
 */
class PausePlaybackRunnable implements Runnable {

	final SDIPlayerService service;

	PausePlaybackRunnable(SDIPlayerService service) {
		this.service = service;
	}

	@Override
	public void run() {
		SDIPlayerService.getPlaybackController(this.service).pausePlayback(SDIPlayerService.getPlaybackTarget(this.service));
	}


}
