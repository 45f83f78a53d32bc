/*
 * Forwards a future's completion to a wrapped callback by handing the call to a message handler's
 * runOrPost.
 */
package uk.co.braratra.playback.callback;

import android.support.annotation.NonNull;

import uk.co.braratra.playback.future.SDFuture;
import uk.co.braratra.playback.thread.SDMessageHandler;

public class SDMessageHandlerFutureCallback<R, Except extends Exception> implements SDFuture.Callback<R, Except> {
  @NonNull
  private final SDMessageHandler handler;
  @NonNull
  private final SDFuture.Callback<R, Except> callback;

  public SDMessageHandlerFutureCallback(@NonNull final SDMessageHandler handler, @NonNull final SDFuture.Callback<R, Except> callback) {
    this.handler = handler;
    this.callback = callback;
  }

  @Override
  public void onComplete(@NonNull final SDFuture<? extends R, ? extends Except> future) {
    // The future is captured in the Runnable, so the wrapped callback receives the very future
    // that completed.
    handler.runOrPost(new Runnable() {
      @Override
      public void run() {
        callback.onComplete(future);
      }
    });
  }
}
