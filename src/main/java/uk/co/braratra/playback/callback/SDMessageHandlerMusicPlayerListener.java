package uk.co.braratra.playback.callback;

import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;

import uk.co.braratra.playback.SDMusicPlayerReader;
import uk.co.braratra.playback.thread.SDMessageHandler;

/**
 * Relays player events to the wrapped listener through the handler.
 */
public class SDMessageHandlerMusicPlayerListener implements SDMusicPlayerReader.MusicPlayerListener {
  @NonNull
  private SDMessageHandler handler;
  @NonNull
  private SDMusicPlayerReader.MusicPlayerListener listener;

  @Override
  public void onPlaybackProgressChanged(final int playbackProgress) {
    // Parameters are final so the Runnable can capture them for a later post.
    handler.runOrPost(new Runnable() {
      @Override
      public void run() {
        listener.onPlaybackProgressChanged(playbackProgress);
      }
    });
  }

  @Override
  public void onVolumeChanged(@FloatRange final float volume) {
    handler.runOrPost(new Runnable() {
      @Override
      public void run() {
        listener.onVolumeChanged(volume);
      }
    });
  }
}
