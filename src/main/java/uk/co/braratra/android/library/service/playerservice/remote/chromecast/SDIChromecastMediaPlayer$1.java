package uk.co.braratra.android.library.service.playerservice.remote.chromecast;

class SDIChromecastMediaPlayer$1 implements Runnable {
	final SDIChromecastMediaPlayer player;

	SDIChromecastMediaPlayer$1(SDIChromecastMediaPlayer sDIChromecastMediaPlayer) {
		this.player = sDIChromecastMediaPlayer;
	}

	public void run() {
		// mVideoCastManager is read when this runs, not when it is posted, so injection must have
		// happened by then.
		this.player.mVideoCastManager.f(5);
	}
}
