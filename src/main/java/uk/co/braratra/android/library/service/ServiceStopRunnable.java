package uk.co.braratra.android.library.service;

/**
 * Refreshes the notification first, then the playback metadata.
 */
class ServiceStopRunnable implements Runnable {

	final SDIPlayerService service;

	ServiceStopRunnable(SDIPlayerService service) {
		this.service = service;
	}

	@Override
	public void run() {
		this.service.updateNotification();
		SDIPlayerService.updatePlaybackMetadata(this.service);
	}
}
