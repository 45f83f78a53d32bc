package uk.co.braratra.android.library.util;

/**
 * Analytics label for a tap on the menu dots.
 */
class TapOnMenuDotsLabel {}
