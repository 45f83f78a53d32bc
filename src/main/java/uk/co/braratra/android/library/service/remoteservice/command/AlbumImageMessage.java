package uk.co.braratra.android.library.service.remoteservice.command;

/**
 * A request for the Album Image of the currently playing track
 */
public interface AlbumImageMessage extends RemoteMessage {
    /**
     * Carries no fields; the request needs nothing beyond the message itself.
     */
    public static interface Details extends RemoteMessage.Details {
    }
}
