package uk.co.braratra.android.library.datahub;

/**
 * Raised when creating a playlist whose name is already taken. Nothing is written in that case.
 */
public class SDIDatabaseHub$PlaylistExistsWithNameException extends Exception {
    private static final long serialVersionUID = -6419350237203995431L;
}
