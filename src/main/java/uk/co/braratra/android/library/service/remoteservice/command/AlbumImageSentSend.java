package uk.co.braratra.android.library.service.remoteservice.command;

/**
 * A response to an AlbumImageMessage
 */
public interface AlbumImageSentSend extends RemoteMessage {
    /**
     * Empty, but it can still serve as the type returned by getDetails.
     */
    public static interface Details extends RemoteMessage.Details {

    }
}
