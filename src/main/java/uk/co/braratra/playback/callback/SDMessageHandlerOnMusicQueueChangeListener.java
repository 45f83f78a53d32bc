/*
 * Wraps a queue change listener so that each onQueueChanged call passes through the handler's
 * runOrPost to the wrapped listener. The event carries no data, so a listener that needs the queue
 * must read it itself when it runs.
 */
package uk.co.braratra.playback.callback;

import android.support.annotation.NonNull;

import uk.co.braratra.playback.SDMusicQueueReader;
import uk.co.braratra.playback.thread.SDMessageHandler;

public class SDMessageHandlerOnMusicQueueChangeListener implements SDMusicQueueReader.OnMusicQueueChangeListener {
  @NonNull
  private SDMessageHandler handler;
  @NonNull
  private SDMusicQueueReader.OnMusicQueueChangeListener listener;

  public SDMessageHandlerOnMusicQueueChangeListener(@NonNull final SDMessageHandler handler, @NonNull final SDMusicQueueReader.OnMusicQueueChangeListener listener) {
    this.handler = handler;
    this.listener = listener;
  }

  @Override
  public void onQueueChanged() {
    handler.runOrPost(new Runnable() {
      @Override
      public void run() {
        listener.onQueueChanged();
      }
    });
  }
}
