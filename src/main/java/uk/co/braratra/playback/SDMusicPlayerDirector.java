/*
 * Declares the player commands a playback driver can chain: play, pause, seek, shuffle, source and
 * item edits, and selection changes. Each matches a method of SDMusicPlayerRemote or
 * SDMusicQueueRemote with the same arguments. Unlike those, which fail with
 * QueueModificationException for queue edits, every step here fails with
 * PlayerModificationException.
 */
package uk.co.braratra.playback;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

import uk.co.braratra.playback.future.SDChainedFuture;

/**
 * Ties a source type to the item and provider types it yields. Each step is a pending future that
 * acts on the player or its queue only when it is started, so steps can be chained.
 */
public interface SDMusicPlayerDirector<Source extends SDMusicSource<? extends Item, ? extends Provider>, Item extends SDMusicItem<? extends Provider>, Provider extends SDMusicItemDataProvider> {

  @NonNull
  SDChainedFuture.PendingFuture<Void, SDMusicPlayerRemote.PlayerModificationException> play();

  @NonNull
  SDChainedFuture.PendingFuture<Void, SDMusicPlayerRemote.PlayerModificationException> pause();

  /**
   * Takes a long position, as the player's seekTo does, not the int used for queue indices.
   */
  @NonNull
  SDChainedFuture.PendingFuture<Void, SDMusicPlayerRemote.PlayerModificationException> seekTo(@IntRange long position);

  @NonNull
  SDChainedFuture.PendingFuture<Void, SDMusicPlayerRemote.PlayerModificationException> shuffle();

  @NonNull
  SDChainedFuture.PendingFuture<Void, SDMusicPlayerRemote.PlayerModificationException> removeShuffle();

  @NonNull
  SDChainedFuture.PendingFuture<Void, SDMusicPlayerRemote.PlayerModificationException> setSource(@NonNull Source source);

  @NonNull
  SDChainedFuture.PendingFuture<Void, SDMusicPlayerRemote.PlayerModificationException> addSource(@NonNull Source source);

  /**
   * The index places the source among the sources, not among the items.
   */
  @NonNull
  SDChainedFuture.PendingFuture<Void, SDMusicPlayerRemote.PlayerModificationException> addSource(@NonNull Source source, @IntRange int index);

  @NonNull
  SDChainedFuture.PendingFuture<Void, SDMusicPlayerRemote.PlayerModificationException> removeSource(@NonNull Source source);

  @NonNull
  SDChainedFuture.PendingFuture<Void, SDMusicPlayerRemote.PlayerModificationException> clearSources();

  /**
   * Takes the item together with its queue position, so both must match the same snapshot.
   */
  @NonNull
  SDChainedFuture.PendingFuture<Void, SDMusicPlayerRemote.PlayerModificationException> hideItem(@NonNull Item item, @IntRange int index);

  /**
   * from comes before to; both are plain ints, so swapped arguments still compile.
   */
  @NonNull
  SDChainedFuture.PendingFuture<Void, SDMusicPlayerRemote.PlayerModificationException> moveItem(@NonNull Item item, @IntRange int from, @IntRange int to);

  @NonNull
  SDChainedFuture.PendingFuture<Void, SDMusicPlayerRemote.PlayerModificationException> setSelectedIndex(int index);

  /**
   * Moves the selection by offset, wrapping round the ends only when wrap is set.
   */
  @NonNull
  SDChainedFuture.PendingFuture<Void, SDMusicPlayerRemote.PlayerModificationException> offsetSelectedIndex(int offset, boolean wrap);
}
