package uk.co.braratra.playback;

/**
 * Binds the item, provider and exception types that a driver works with.
 */
public interface SDMusicPlaybackDriver<Item extends SDMusicItem<? extends Provider>, Provider extends SDMusicItemDataProvider, Except extends Exception> {
  interface PlaybackAction {

  }
}
