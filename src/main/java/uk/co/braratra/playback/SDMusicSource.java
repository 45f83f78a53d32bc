/*
 * A source of items that callers read once through a snapshot or follow through an attachment.
 * attach registers a callback whose onChanged signals a change. The attachment then reports
 * through isChanged and getUpdates whether it changed and where each current item came from. It
 * can also remove one item by index as a future.
 */
package uk.co.braratra.playback;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import uk.co.braratra.playback.future.SDFuture;

public interface SDMusicSource<Item extends SDMusicItem<? extends Provider>, Provider extends SDMusicItemDataProvider> {
  interface AttachmentCallback {
    void onChanged();
  }

  interface Attachment<Item extends SDMusicItem<? extends Provider>, Provider extends SDMusicItemDataProvider> {
    @NonNull
    Item getItem(@IntRange final int i);

    @IntRange
    int getSize();

    void detach();

    boolean isChanged();

    /**
     * Nullable, so a caller must handle a null result before reading the map.
     */
    @Nullable
    public UpdateMap<Item> getUpdates();

    @NonNull
    SDFuture<Void, SourceModificationException> removeAt(@IntRange final int index);
  }

  interface Snapshot<Item extends SDMusicItem<? extends Provider>, Provider extends SDMusicItemDataProvider> {
    @NonNull
    Item getItem(@IntRange final int i);

    @IntRange
    int getSize();
  }

  /**
   * The source's size before the change, and for each item now in it, its index before the
   * change, or -1 for an added item.
   */
  interface UpdateMap<Item> {
    int getOldSize();

    /**
     * Example: from [A, B, C], removing B and adding D first gives [D, A, C], so the old size is 3
     * and the map is [-1, 0, 2].
     */
    @NonNull
    int[] getIndexMap();
  }

  class SourceModificationException extends Exception {
    private static final long serialVersionUID = 595396131880335406L;

    public SourceModificationException(@NonNull String detailMessage) {
      super(detailMessage);
    }
  }

  @NonNull
  Snapshot<Item, Provider> getSnapshot();

  @NonNull
  Attachment<Item, Provider> attach(@NonNull final AttachmentCallback callback);
}
