package uk.co.braratra.playback;

import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;

/**
 * Read side of a player: its position and volume, and the listeners told of their changes and of
 * each playback's progress.
 */
public interface SDMusicPlayerReader<Item extends SDMusicItem<? extends Provider>, Provider extends SDMusicItemDataProvider> {

  /**
   * One item's playback, drawing on a provider of type Provider.
   */
  interface ProviderPlayback<Provider extends SDMusicItemDataProvider> {
  }

  interface MusicPlayerListener {
    void onPositionChanged(int position);

    void onVolumeChanged(@FloatRange float volume);
  }

  interface PlaybackListener<Provider extends SDMusicItemDataProvider> {
    void onBufferingChanged(@NonNull ProviderPlayback<? extends Provider> playback, int buffering);

    void onProgressChanged(@NonNull ProviderPlayback<? extends Provider> playback, long ms, long total);

    void onPlaybackChanged(@NonNull ProviderPlayback<? extends Provider> playback);

    void onPlaybackError(@NonNull ProviderPlayback<? extends Provider> playback, @NonNull Exception error);
  }

  int getPosition();

  void addMusicPlayerListener(@NonNull MusicPlayerListener listener);

  boolean removeMusicPlayerListener(@NonNull MusicPlayerListener listener);

  void addPlaybackListener(@NonNull PlaybackListener<? super Provider> listener);

  boolean removePlaybackListener(@NonNull PlaybackListener<? super Provider> listener);
}
