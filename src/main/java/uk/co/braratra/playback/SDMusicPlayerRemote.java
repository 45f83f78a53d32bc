/*
 * Player contract for callers that command a player from outside. Reading state comes from
 * SDMusicPlayerReader, and queue edits go through getQueue. Playback commands return futures that
 * fail with PlayerModificationException.
 */
package uk.co.braratra.playback;

import android.support.annotation.FloatRange;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

import uk.co.braratra.playback.future.SDFuture;

public interface SDMusicPlayerRemote<Source extends SDMusicSource<? extends Item, ? extends Provider>, Item extends SDMusicItem<? extends Provider>, Provider extends SDMusicItemDataProvider, Driver extends SDMusicPlaybackDriver<? super Item, ? super Provider, ? super Except>, Except extends Exception> extends SDMusicPlayerReader<Item, Provider> {
  /**
   * Edits made through this queue fail with QueueModificationException, not the player's
   * exception.
   */
  @NonNull
  SDMusicQueueRemote<Source, Item, Provider> getQueue();

  @NonNull
  SDFuture<Void, PlayerModificationException> play();

  @NonNull
  SDFuture<Void, PlayerModificationException> pause();

  @NonNull
  SDFuture<Void, PlayerModificationException> seekTo(@IntRange long position);

  @FloatRange
  float getVolume();

  /**
   * Its only constructor requires a cause, so it always wraps another failure.
   */
  class PlayerModificationException extends Exception {
    private static final long serialVersionUID = -4997938455055685546L;

    public PlayerModificationException(@NonNull final Throwable cause) {
      super(cause);
    }
  }
}
