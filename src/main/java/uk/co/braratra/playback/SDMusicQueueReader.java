package uk.co.braratra.playback;

import android.support.annotation.NonNull;

public interface SDMusicQueueReader<Item extends SDMusicItem<? extends Provider>, Provider extends SDMusicItemDataProvider> {
  interface Snapshot<Item extends SDMusicItem<? extends Provider>, Provider extends SDMusicItemDataProvider> {
  }

  /**
   * Carries no details of the change. Listeners must read the queue again to learn what changed.
   */
  interface OnMusicQueueChangeListener {
    void onQueueChanged();
  }

  void addChangeListener(@NonNull final OnMusicQueueChangeListener listener);

  boolean removeChangeListener(@NonNull final OnMusicQueueChangeListener listener);
}
