package uk.co.braratra.android.library.service.playerservice.remote.ffmpeg;

import org.videolan.libvlc.MediaPlayer;

/**
 * Carries one event so handleMediaPlayerEvent runs later, on whichever thread executes this
 * runnable.
 */
class SDIVLCMediaPlayer$1 implements Runnable {
	final MediaPlayer.Event event;
	final SDIVLCMediaPlayer player;
	
	SDIVLCMediaPlayer$1(SDIVLCMediaPlayer sdivlcMediaPlayer, MediaPlayer.Event Event) {
		this.player = sdivlcMediaPlayer;
		this.event = Event;
	}

	public void run() {
			SDIVLCMediaPlayer.handleMediaPlayerEvent(this.player, this.event);
		}
	}
