package uk.co.braratra.android.library.ui.helper;

/**
 * Marker type for sharable tracks, adding nothing to SDISharableItem.
 */
public interface SDISharableTrack extends SDISharableItem {
}
