package uk.co.braratra.android.library.eo.database.job.playlist;

/**
 * Outcome of adding tracks to a playlist; count and message stay null when built from a code
 * alone.
 */
public final class SDIAddTracksToPlaylistJob$Result {
    private final int code;
    private final Integer count;
    private final String message;

    private SDIAddTracksToPlaylistJob$Result(int code) {
        this.code = code;
        this.message = null;
        this.count = null;
    }

    private SDIAddTracksToPlaylistJob$Result(int code, String message, int count) {
        this.code = code;
        this.message = message;
        this.count = count;
    }

    public Integer getCount() {
        return this.count;
    }

    public String getMessage() {
        return this.message;
    }

    /**
     * Success depends only on the code, never on count or message.
     */
    public boolean isSuccess() {
        return SDIAddTracksToPlaylistJob$ResultCode.isSuccess(this.code);
    }
}
