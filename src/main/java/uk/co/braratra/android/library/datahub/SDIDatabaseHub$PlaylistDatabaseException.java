package uk.co.braratra.android.library.datahub;

/**
 * Raised by the create-playlist and remove-track streams when a database write reports failure.
 */
public class SDIDatabaseHub$PlaylistDatabaseException extends Exception {
    private static final long serialVersionUID = 158006428798711522L;
}
