package uk.co.braratra.android.library.util;

/**
 * Declares no members of its own. The chart mapping types are named under it.
 */
public class SDIChartsUtil {

}
