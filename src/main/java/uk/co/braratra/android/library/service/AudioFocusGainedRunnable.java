package uk.co.braratra.android.library.service;

/**
 * Restores full focus and volume, and may resume playback that was paused when focus was lost.
 */
class AudioFocusGainedRunnable implements Runnable {

	final SDIPlayerService service;

	AudioFocusGainedRunnable(SDIPlayerService service) {
		this.service = service;
	}

	@Override
	public void run() {
		long uptime = System.currentTimeMillis();
		AudioFocus prevAudioFocus = SDIPlayerService.getAudioFocus(this.service);
		SDIPlayerService.setAudioFocus(this.service, AudioFocus.FOCUSED);
		// Media controls are registered only while the queue holds items.
		if (SDIPlayerService.getPlayQueue(this.service).size() != 0) {
			SDIPlayerService.registerMediaControls(this.service);
		}

		SDIPlayerService.applyFocusVolume(this.service);

		// if we lost focus, had paused, and we not waited more that 30s, start playing again
		if (AudioFocus.NO_FOCUS_NO_DUCK == prevAudioFocus) {
			if (SDIPlayerService.shouldResumeOnFocusGain(this.service)) {
				// Example: focus lost at 10,000 and regained at 39,999 gives 29,999, so playback
				// resumes. Regained at 40,000, it does not.
				if ((uptime - SDIPlayerService.getFocusLossTime(this.service)) < 30000) {
					this.service.play(false);
				}
			}
		}
	}
}
