package uk.co.braratra.android.library.eo.server.job;

/**
 * Outcome of the search job. Only SUCCESS comes with a response.
 */
enum ResultCode {
    SUCCESS,
    FAILURE_UNKNOWN,
}
