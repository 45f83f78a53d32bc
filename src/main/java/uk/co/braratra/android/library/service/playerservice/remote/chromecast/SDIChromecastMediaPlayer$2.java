package uk.co.braratra.android.library.service.playerservice.remote.chromecast;

import uk.co.braratra.android.library.service.playerservice.remote.SDIRemoteMediaPlayer;

class SDIChromecastMediaPlayer$2 implements Runnable {
	final SDIChromecastMediaPlayer player;
	final SDIRemoteMediaPlayer.MediaPlayerListener listener;

	SDIChromecastMediaPlayer$2(SDIChromecastMediaPlayer sDIChromecastMediaPlayer, SDIRemoteMediaPlayer.MediaPlayerListener mediaPlayerListener) {
		this.player = sDIChromecastMediaPlayer;
		this.listener = mediaPlayerListener;
	}

	/**
	 * The condition is evaluated at run time, so a state change between posting and running
	 * decides whether onDisconnected fires.
	 */
	public void run() {
		if (!this.player.mVideoCastManager.f()) {
			this.listener.onDisconnected(this.player);
		}
	}
}
