package uk.co.braratra.android.library.util;

/**
 * Analytics label for the server response time of a sign in.
 */
class SignInServerResponseTimeLabel {}
