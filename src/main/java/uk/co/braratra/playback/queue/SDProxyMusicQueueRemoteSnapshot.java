/*
 * Lets a remote-queue snapshot be held behind a separate object, answering each read by asking the
 * wrapped snapshot at the moment of the call.
 */
package uk.co.braratra.playback.queue;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

import uk.co.braratra.playback.SDMusicItem;
import uk.co.braratra.playback.SDMusicItemDataProvider;
import uk.co.braratra.playback.SDMusicQueueRemote;
import uk.co.braratra.playback.SDMusicSource;

/**
 * Passes every read to another snapshot with these three type bounds, and adds no members of its
 * own.
 */
public class SDProxyMusicQueueRemoteSnapshot<
        Source extends SDMusicSource<? extends Item, ? extends Provider>,
        Item extends SDMusicItem<? extends Provider>,
        Provider extends SDMusicItemDataProvider>
        implements SDMusicQueueRemote.Snapshot<Source, Item, Provider> {

    /**
     * Final and set once, so this object reflects only that snapshot for its whole life.
     */
    @NonNull
    private final SDMusicQueueRemote.Snapshot<Source, Item, Provider> snapshot;

    public SDProxyMusicQueueRemoteSnapshot(@NonNull final SDMusicQueueRemote.Snapshot<Source, Item, Provider> snapshot) {
        this.snapshot = snapshot;
    }

    @NonNull
    @Override
    public Item getItem(@IntRange final int index) {
        // The index goes through unchecked, so out-of-range behaviour is whatever the wrapped
        // snapshot does.
        return snapshot.getItem(index);
    }

    @Override
    public int getSize() {
        return snapshot.getSize();
    }

    @Override
    public int getSelectedIndex() {
        return snapshot.getSelectedIndex();
    }
}
