/*
 * Empty marker type for items, tied to one provider type P.
 */
package uk.co.braratra.playback;

public interface SDMusicItem<P extends SDMusicItemDataProvider> {

}
