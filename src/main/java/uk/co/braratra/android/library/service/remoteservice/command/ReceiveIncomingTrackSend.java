package uk.co.braratra.android.library.service.remoteservice.command;

/**
 * A response to a ReceiveIncomingTrackRecv
 */
public interface ReceiveIncomingTrackSend extends RemoteMessage {
    /**
     * Empty; the reply carries no fields beyond the message itself.
     */
    public static interface Details extends RemoteMessage.Details {

    }
}
