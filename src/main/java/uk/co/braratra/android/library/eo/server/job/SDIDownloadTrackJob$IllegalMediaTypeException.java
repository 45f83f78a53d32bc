package uk.co.braratra.android.library.eo.server.job;

/**
 * It is unchecked, so callers need not declare it.
 */
final class IllegalMediaTypeException extends RuntimeException {
    private static final long serialVersionUID = 556814396509252923L;
}
