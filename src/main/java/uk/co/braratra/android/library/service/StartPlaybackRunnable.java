package uk.co.braratra.android.library.service;

/**
 * Starts playback on whichever target the service reports when this runs.
 */
class StartPlaybackRunnable implements Runnable {

	final SDIPlayerService service;

	StartPlaybackRunnable(SDIPlayerService service) {
		this.service = service;
	}

	@Override
	public void run() {
		SDIPlayerService.getPlaybackController(this.service).startPlayback(SDIPlayerService.getPlaybackTarget(this.service));
	}
}
