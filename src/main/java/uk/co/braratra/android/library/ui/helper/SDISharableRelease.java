/*
 * Shareable release type that adds getReleaseSdiId to SDISharableItem.
 */
package uk.co.braratra.android.library.ui.helper;

public interface SDISharableRelease extends SDISharableItem {
    public long getReleaseSdiId();
}
