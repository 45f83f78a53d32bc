package uk.co.braratra.android.library.service.remoteservice.command;

/**
 * A response message supplied the Bio of the artist
 */
public interface ArtistBioSend extends RemoteMessage {
    /**
     * Declares no accessor, so nothing here exposes the bio text itself.
     */
    public static interface Details extends RemoteMessage.Details {
    }
}
