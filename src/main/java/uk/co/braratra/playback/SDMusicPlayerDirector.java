package uk.co.braratra.playback;

/**
 * Ties a source type to the item and provider types it yields.
 */
public interface SDMusicPlayerDirector<Source extends SDMusicSource<? extends Item, ? extends Provider>, Item extends SDMusicItem<? extends Provider>, Provider extends SDMusicItemDataProvider> {

}
