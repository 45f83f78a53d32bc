package uk.co.braratra.android.library.service.playerservice.remote.chromecast;

import uk.co.braratra.android.library.service.playerservice.remote.SDIRemoteMediaPlayer;

enum IdleBullyState {
	IDLE,
	BUFFERING,
	PLAYBACK_COMPLETED,
	ERROR;

	/**
	 * With reportCompletion false, a finished track reads as IDLE. playRequested picks which
	 * preparing state BUFFERING becomes.
	 */
	public SDIRemoteMediaPlayer.State toPlayerState(boolean reportCompletion, boolean playRequested) {
		switch (this) {
			case IDLE:
				return SDIRemoteMediaPlayer.State.IDLE;
			case ERROR:
				return SDIRemoteMediaPlayer.State.ERROR;
			case BUFFERING:
				if (playRequested) {
					return SDIRemoteMediaPlayer.State.PREPARING_TO_PLAY;
				}
				return SDIRemoteMediaPlayer.State.PREPARING_TO_PAUSE;
			case PLAYBACK_COMPLETED:
				if (reportCompletion) {
					return SDIRemoteMediaPlayer.State.PLAYBACK_COMPLETED;
				}
				return SDIRemoteMediaPlayer.State.IDLE;
			default:
				// This is reached only if a constant is added without a matching case here.
				throw new IllegalStateException("unknown state: " + this);
		}
	}
}
