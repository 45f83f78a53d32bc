package uk.co.braratra.android.library.eo.application.job;

/**
 * Declares no fields or methods.
 */
class Response {

}
