package uk.co.braratra.commons.eo.server.playlist;

/**
 * Class to represent a result from {@link SCMDeletePlaylistTrackJob}.
 */
public final class SCMDeletePlaylistTrackJob$Result {

    /** The server response code. */
    private final int code;

    /**
     * Only the code is kept, and there is no getter, so callers can only ask whether it succeeded.
     */
    private SCMDeletePlaylistTrackJob$Result(int code) {
        this.code = code;
    }

    /**
     * Query whether the request was successful.
     *
     * @return True if successful, otherwise false.
     */
    public boolean isSuccess() {
        // Uses ResultCode.isSuccessful, unlike the delete-playlist result, which uses
        // isSuccessCode.
        return SCMDeletePlaylistTrackJob.ResultCode.isSuccessful(code);
    }
}
