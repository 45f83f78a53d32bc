/*
 * Shareable artist type; adds no members to SDISharableItem.
 */
package uk.co.braratra.android.library.ui.helper;

public interface SDISharableArtist extends SDISharableItem {
}
