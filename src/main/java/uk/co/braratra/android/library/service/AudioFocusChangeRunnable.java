package uk.co.braratra.android.library.service;

/**
 * Handles a loss of audio focus. keepAwake true means ducking is allowed; false means playback
 * must pause.
 */
class AudioFocusChangeRunnable implements Runnable {

	final SDIPlayerService service;

	final boolean keepAwake;

	AudioFocusChangeRunnable(SDIPlayerService service, boolean keepAwake) {
		this.service = service;
		this.keepAwake = keepAwake;
	}

	@Override
	public void run() {
		// Read before pause() below; otherwise the saved resume flag would always be false.
		boolean playing = SDIPlayerService.isPlaying(this.service);
		long uptime = System.currentTimeMillis();
		AudioFocus newState;
		if (this.keepAwake) {
			newState = AudioFocus.NO_FOCUS_CAN_DUCK;
		} else {
			newState = AudioFocus.NO_FOCUS_NO_DUCK;
		}

		SDIPlayerService.setAudioFocus(this.service, newState);

		// audiofocus can duck
		if (this.keepAwake) {
			SDIPlayerService.applyFocusVolume(this.service);
		} else {
			// remember when focus was lost and whether we were playing
			SDIPlayerService.setFocusLossTime(this.service, uptime);
			SDIPlayerService.setResumeOnFocusGain(this.service, playing);
			SDIPlayerService.setPlaybackRequested(this.service, false);
			// we had to pause
			this.service.pause();
		}
	}
}
