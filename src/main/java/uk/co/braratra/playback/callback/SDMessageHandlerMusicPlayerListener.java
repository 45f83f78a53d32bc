/*
 * Wraps a MusicPlayerListener so that each position and volume event is handed to the handler's
 * runOrPost. The event then reaches the wrapped listener with the argument it had when the event
 * fired.
 */
package uk.co.braratra.playback.callback;

import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;

import uk.co.braratra.playback.SDMusicPlayerReader;
import uk.co.braratra.playback.thread.SDMessageHandler;

public class SDMessageHandlerMusicPlayerListener implements SDMusicPlayerReader.MusicPlayerListener {
  @NonNull
  private SDMessageHandler handler;
  @NonNull
  private SDMusicPlayerReader.MusicPlayerListener listener;

  public SDMessageHandlerMusicPlayerListener(@NonNull final SDMessageHandler handler, @NonNull final SDMusicPlayerReader.MusicPlayerListener listener) {
    this.handler = handler;
    this.listener = listener;
  }

  @Override
  public void onPositionChanged(final int position) {
    handler.runOrPost(new Runnable() {
      @Override
      public void run() {
        listener.onPositionChanged(position);
      }
    });
  }

  @Override
  public void onVolumeChanged(@FloatRange final float volume) {
    // The float is captured as a copy at call time, so a run that happens later still delivers
    // this volume, not a later one.
    handler.runOrPost(new Runnable() {
      @Override
      public void run() {
        listener.onVolumeChanged(volume);
      }
    });
  }
}
