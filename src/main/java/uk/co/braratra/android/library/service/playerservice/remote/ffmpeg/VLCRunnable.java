/*
 * Abstract Runnable base for this LibVLC package; subclasses implement run.
 */
package uk.co.braratra.android.library.service.playerservice.remote.ffmpeg;

public abstract class VLCRunnable implements Runnable {

    private final Object lock = null;

}
