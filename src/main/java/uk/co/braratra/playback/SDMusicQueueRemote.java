package uk.co.braratra.playback;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

import uk.co.braratra.playback.future.SDFuture;

/**
 * Queue edits. Each one reports success or QueueModificationException through its SDFuture, not by
 * throwing.
 */
public interface SDMusicQueueRemote<Source extends SDMusicSource<? extends Item, ? extends Provider>, Item extends SDMusicItem<? extends Provider>, Provider extends SDMusicItemDataProvider> extends SDMusicQueueReader<Item, Provider> {
  interface Snapshot<Source extends SDMusicSource<? extends Item, ? extends Provider>, Item extends SDMusicItem<? extends Provider>, Provider extends SDMusicItemDataProvider> extends SDMusicQueueReader.Snapshot<Item, Provider> {
  }

  @NonNull
  @Override
  Snapshot<Source, Item, Provider> getSnapshot();

  /**
   * Replaces every source with this one.
   */
  @NonNull
  SDFuture<Void, SDMusicQueue.QueueModificationException> setSource(@NonNull final Source source);

  /**
   * Adds the source after all the others.
   */
  @NonNull
  SDFuture<Void, SDMusicQueue.QueueModificationException> addSource(@NonNull final Source source);

  /**
   * addSource with an index places the source at that place among the sources. hideItem takes a
   * single item and its queue position, and removes it from its source.
   */
  @NonNull
  SDFuture<Void, SDMusicQueue.QueueModificationException> addSource(@NonNull final Source source, @IntRange final int index);

  @NonNull
  SDFuture<Void, SDMusicQueue.QueueModificationException> hideItem(@NonNull final Item item, @IntRange final int index);

  /**
   * from comes before to. Both are int, so swapping them still compiles.
   */
  @NonNull
  SDFuture<Void, SDMusicQueue.QueueModificationException> moveItem(@NonNull final Item item, @IntRange final int from, @IntRange int to);

  /**
   * -1 clears the selection.
   */
  @NonNull
  SDFuture<Void, SDMusicQueue.QueueModificationException> setSelectedIndex(@IntRange final int index);

  @NonNull
  SDFuture<Void, SDMusicQueue.QueueModificationException> removeSource(@NonNull final Source source);

  @NonNull
  SDFuture<Void, SDMusicQueue.QueueModificationException> clearSources();

  /**
   * Moves the selection by offset, wrapping round the ends when wrap is set.
   */
  @NonNull
  SDFuture<Void, SDMusicQueue.QueueModificationException> offsetSelectedIndex(final int offset, final boolean wrap);

  @NonNull
  SDFuture<Void, SDMusicQueue.QueueModificationException> shuffle();

  @NonNull
  SDFuture<Void, SDMusicQueue.QueueModificationException> removeShuffle();
}
