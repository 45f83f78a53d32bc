package uk.co.braratra.playback.future.single;

/**
 * Emitted by a future's Rx Single when the future was cancelled, which leaves it with neither a
 * result nor an exception.
 */
public class SDFutureCancelledException extends Exception {
    private static final long serialVersionUID = 2837610598215873304L;

    public SDFutureCancelledException() {
        super("future cancelled");
    }
}
