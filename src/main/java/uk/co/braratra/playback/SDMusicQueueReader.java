package uk.co.braratra.playback;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

public interface SDMusicQueueReader<Item extends SDMusicItem<? extends Provider>, Provider extends SDMusicItemDataProvider> {
  /**
   * The queue's items in play order and its selection, as they were when the snapshot was taken.
   */
  interface Snapshot<Item extends SDMusicItem<? extends Provider>, Provider extends SDMusicItemDataProvider> {
    @NonNull
    Item getItem(@IntRange final int index);

    @IntRange
    int getSize();

    /**
     * -1 when nothing is selected.
     */
    int getSelectedIndex();
  }

  /**
   * Carries no details of the change. Listeners must read the queue again to learn what changed.
   */
  interface OnMusicQueueChangeListener {
    void onQueueChanged();
  }

  @NonNull
  Snapshot<Item, Provider> getSnapshot();

  void addChangeListener(@NonNull final OnMusicQueueChangeListener listener);

  boolean removeChangeListener(@NonNull final OnMusicQueueChangeListener listener);
}
