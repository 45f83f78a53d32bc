package uk.co.braratra.commons.eo.server.playlist;

/**
 * Class to represent a result from {@link SCMAddPlaylistTracksJob}.
 */
public final class SCMAddPlaylistTracksJob$Result {

    /** The server response code. */
    private final int code;

    /**
     * Only the code is kept, and there is no getter, so callers can only ask whether it succeeded.
     */
    private SCMAddPlaylistTracksJob$Result(int code) {
        this.code = code;
    }

    /**
     * Query whether the request was successful.
     *
     * @return True if successful, otherwise false.
     */
    public boolean isSuccess() {
        // Uses ResultCode.isSuccessful, not the isSuccess check used by the add-playlist result.
        return SCMAddPlaylistTracksJob.ResultCode.isSuccessful(code);
    }
}
