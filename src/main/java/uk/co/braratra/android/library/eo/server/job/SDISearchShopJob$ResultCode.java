package uk.co.braratra.android.library.eo.server.job;

/**
 * Outcome codes carried by Result. Only SUCCESS comes with a response.
 */
enum ResultCode {
	SUCCESS, STOPPED, FAILURE_UNKNOWN
}
