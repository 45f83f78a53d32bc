/*
 * Declares an empty interface; implementing it adds no methods.
 */
package uk.co.braratra.android.library.util;

public interface SDIDeepComparitor {

}
