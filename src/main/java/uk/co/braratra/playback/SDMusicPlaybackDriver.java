package uk.co.braratra.playback;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import uk.co.braratra.playback.future.SDFuture;
import uk.co.braratra.playback.thread.SDMessageHandler;

/**
 * Binds the item, provider and exception types that a driver works with. A player tells its driver
 * of each playback event; the driver decides the action to take and performs it through the
 * director.
 */
public interface SDMusicPlaybackDriver<Item extends SDMusicItem<? extends Provider>, Provider extends SDMusicItemDataProvider, Except extends Exception> {
  interface PlaybackAction {
    /**
     * Performs this action on the director's player, its steps chained on the handler.
     */
    @NonNull
    SDFuture<?, SDMusicPlayerRemote.PlayerModificationException> perform(@NonNull SDMusicPlayerDirector<?, ?, ?> director, @NonNull SDMessageHandler handler);
  }

  @NonNull
  SDFuture<?, SDMusicPlayerRemote.PlayerModificationException> onSelectedItemChanged(@NonNull SDMusicPlayerDirector<?, ? extends Item, ? extends Provider> director, int index);

  @NonNull
  SDFuture<?, SDMusicPlayerRemote.PlayerModificationException> onPlaybackComplete(@NonNull SDMusicPlayerDirector<?, ? extends Item, ? extends Provider> director, int index);

  @NonNull
  SDFuture<?, SDMusicPlayerRemote.PlayerModificationException> onPlaybackError(@NonNull SDMusicPlayerDirector<?, ? extends Item, ? extends Provider> director, @Nullable Except exception, int index);
}
