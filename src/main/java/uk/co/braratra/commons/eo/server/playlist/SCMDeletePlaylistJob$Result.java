package uk.co.braratra.commons.eo.server.playlist;

/**
 * Class to represent a result from {@link SCMDeletePlaylistJob}.
 */
public final class SCMDeletePlaylistJob$Result {

    /** The server response code. */
    private final int code;

    /**
     * The constructor is private, so results cannot be created outside this class.
     */
    private SCMDeletePlaylistJob$Result(int code) {
        this.code = code;
    }

    /**
     * The server response code.
     *
     * @return The code as an int.
     */
    public int getCode() {
        return code;
    }

    /**
     * Query whether the request was successful.
     *
     * @return True if successful, otherwise false.
     */
    public boolean isSuccess() {
        // Uses the delete job's wider check, so 202 and 203 responses also count as success here.
        return SCMDeletePlaylistJob.ResultCode.isSuccessCode(code);
    }
}
