package uk.co.braratra.commons.eo.server.playlist;

/**
 * Class to represent a result from {@link SCMAddPlaylistJob}.
 */
public final class SCMAddPlaylistJob$Result {

    /** The server response code. */
    private final int code;

    /** The error message. */
    private final String message;

    /**
     * Both constructors are private, so code outside this class can read results but never create
     * them.
     */
    private SCMAddPlaylistJob$Result(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * The message is null when only a code is given.
     */
    private SCMAddPlaylistJob$Result(int code) {
        this(code, null);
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
     * Any message associated with the request.
     *
     * @return The message, or null if none was given.
     */
    public String getMessage() {
        return message;
    }

    /**
     * Query whether the request was successful.
     *
     * @return True if successful, otherwise false.
     */
    public boolean isSuccess() {
        // Success depends on the code alone, and a message may be set either way.
        return SCMAddPlaylistJob.ResultCode.isSuccess(code);
    }
}
