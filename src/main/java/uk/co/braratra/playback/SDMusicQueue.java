package uk.co.braratra.playback;

import android.support.annotation.NonNull;

import uk.co.braratra.playback.future.SDFuture;

/**
 * Full queue contract, and home of the exception type used by every queue edit.
 */
public interface SDMusicQueue<Source extends SDMusicSource<? extends Item, ? extends Provider>, Item extends SDMusicItem<? extends Provider>, Provider extends SDMusicItemDataProvider> extends SDMusicQueueRemote<Source, Item, Provider> {
  /**
   * Ends the queue. Later edits fail, and a queue that made its own thread quits it.
   */
  @NonNull
  SDFuture<Void, QueueModificationException> release();

  /**
   * Built either from a message or around a cause.
   */
  class QueueModificationException extends Exception {
    private static final long serialVersionUID = -4997938455055685546L;

    public QueueModificationException(@NonNull final String message) {
      super(message);
    }

    public QueueModificationException(@NonNull final Throwable cause) {
      super(cause);
    }
  }
}
