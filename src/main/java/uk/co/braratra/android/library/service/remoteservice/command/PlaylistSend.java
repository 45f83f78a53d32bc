package uk.co.braratra.android.library.service.remoteservice.command;

/**
 * A message about the current tracks in the queue
 */
public interface PlaylistSend extends RemoteMessage {
    /**
     * Empty, so no track data is reachable through this type.
     */
    public static interface Details extends RemoteMessage.Details {
    }
}
