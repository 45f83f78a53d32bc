/*
 * Wraps a PlaybackListener for one provider type. Each event it overrides, for buffering,
 * progress, playback change and error, is handed to the handler's runOrPost. The event is then
 * replayed on the wrapped listener with the same arguments. The Provider parameter carries
 * through, so the wrapped listener sees the same ProviderPlayback type.
 */
package uk.co.braratra.playback.callback;

import android.support.annotation.NonNull;

import uk.co.braratra.playback.SDMusicItemDataProvider;
import uk.co.braratra.playback.SDMusicPlayerReader;
import uk.co.braratra.playback.thread.SDMessageHandler;

public class SDMessageHandlerPlaybackListener<Provider extends SDMusicItemDataProvider> implements SDMusicPlayerReader.PlaybackListener<Provider> {
  @NonNull
  private SDMessageHandler handler;
  @NonNull
  private SDMusicPlayerReader.PlaybackListener<Provider> listener;

  public SDMessageHandlerPlaybackListener(@NonNull final SDMessageHandler handler, @NonNull final SDMusicPlayerReader.PlaybackListener<Provider> listener) {
    this.handler = handler;
    this.listener = listener;
  }

  @Override
  public void onBufferingChanged(@NonNull final SDMusicPlayerReader.ProviderPlayback<? extends Provider> playback, final int buffering) {
    handler.runOrPost(new Runnable() {
      @Override
      public void run() {
        listener.onBufferingChanged(playback, buffering);
      }
    });
  }

  @Override
  public void onProgressChanged(@NonNull final SDMusicPlayerReader.ProviderPlayback<? extends Provider> playback, final long ms, final long total) {
    handler.runOrPost(new Runnable() {
      @Override
      public void run() {
        listener.onProgressChanged(playback, ms, total);
      }
    });
  }

  @Override
  public void onPlaybackChanged(@NonNull final SDMusicPlayerReader.ProviderPlayback<? extends Provider> playback) {
    handler.runOrPost(new Runnable() {
      @Override
      public void run() {
        listener.onPlaybackChanged(playback);
      }
    });
  }

  @Override
  public void onPlaybackError(@NonNull final SDMusicPlayerReader.ProviderPlayback<? extends Provider> playback, @NonNull final Exception error) {
    handler.runOrPost(new Runnable() {
      @Override
      public void run() {
        listener.onPlaybackError(playback, error);
      }
    });
  }
}
