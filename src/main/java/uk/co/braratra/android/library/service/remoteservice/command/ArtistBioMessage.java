package uk.co.braratra.android.library.service.remoteservice.command;

/**
 * A request for the Bio of the artist of the currently playing track
 */
public interface ArtistBioMessage extends RemoteMessage {
    /**
     * Implemented by ArtistBioRequestDetails, which adds no fields either.
     */
    public static interface Details extends RemoteMessage.Details {
    }
}
