/*
 * Declares an empty marker interface with no methods to implement.
 */
package uk.co.braratra.android.library.ui.helper;

public interface SDIUpdateableShopTracks {
}
