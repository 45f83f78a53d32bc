package uk.co.braratra.android.library.service.remoteservice.command;

/**
 * An action that determines information about the current state of the play queue
 */
public interface CurrentPlayQueueStateSend extends RemoteMessage {

    /**
     * Empty; this request carries no parameters of its own.
     */
    public static interface Details extends RemoteMessage.Details {

    }
}
