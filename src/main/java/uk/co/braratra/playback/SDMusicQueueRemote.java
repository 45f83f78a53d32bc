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
  SDFuture<Void, SDMusicQueue.QueueModificationException> append(@NonNull final Source source);

  @NonNull
  SDFuture<Void, SDMusicQueue.QueueModificationException> prepend(@NonNull final Source source);

  /**
   * insertSource takes a whole source, while insertItem takes a single item. Both use a position.
   */
  @NonNull
  SDFuture<Void, SDMusicQueue.QueueModificationException> insertSource(@NonNull final Source source, @IntRange final int position);

  @NonNull
  SDFuture<Void, SDMusicQueue.QueueModificationException> insertItem(@NonNull final Item item, @IntRange final int position);

  /**
   * repeats comes before position. Both are int, so swapping them still compiles.
   */
  @NonNull
  SDFuture<Void, SDMusicQueue.QueueModificationException> insertItemRepeated(@NonNull final Item item, @IntRange final int repeats, @IntRange int position);

  @NonNull
  SDFuture<Void, SDMusicQueue.QueueModificationException> removeAt(@IntRange final int index);

  @NonNull
  SDFuture<Void, SDMusicQueue.QueueModificationException> remove(@NonNull final Source source);

  @NonNull
  SDFuture<Void, SDMusicQueue.QueueModificationException> clear();

  @NonNull
  SDFuture<Void, SDMusicQueue.QueueModificationException> setRepeat(final int index, final boolean repeat);

  @NonNull
  SDFuture<Void, SDMusicQueue.QueueModificationException> shuffle();

  @NonNull
  SDFuture<Void, SDMusicQueue.QueueModificationException> reset();
}
