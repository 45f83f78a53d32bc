package uk.co.braratra.android.library.eo.server.job;

/**
 * Wraps a single ResultCode, which is fixed at construction.
 */
final class Result {
    private final ResultCode resultCode;

    private Result(ResultCode resultCode) {
        this.resultCode = resultCode;
    }
}
