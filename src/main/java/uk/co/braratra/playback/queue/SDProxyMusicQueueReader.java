/*
 * Implements the queue-reader interface by handing snapshot reads and listener changes to one
 * wrapped reader fixed at construction. It holds no logic of its own; the remote proxy extends it
 * to reuse this listener forwarding.
 */
package uk.co.braratra.playback.queue;

import android.support.annotation.NonNull;

import uk.co.braratra.playback.SDMusicItem;
import uk.co.braratra.playback.SDMusicItemDataProvider;
import uk.co.braratra.playback.SDMusicQueueReader;

public class SDProxyMusicQueueReader<
        Item extends SDMusicItem<? extends Provider>,
        Provider extends SDMusicItemDataProvider> implements SDMusicQueueReader<Item, Provider> {

    //region Members

    @NonNull
    private SDMusicQueueReader<Item, Provider> queueReader;

    //endregion Members

    public SDProxyMusicQueueReader(@NonNull final SDMusicQueueReader<Item, Provider> queueReader) {
        this.queueReader = queueReader;
    }


    //region SDMusicQueueReader Implementation

    @NonNull
    @Override
    public Snapshot<Item, Provider> getSnapshot() {
        return this.queueReader.getSnapshot();
    }

    @Override
    public void addChangeListener(@NonNull OnMusicQueueChangeListener listener) {
        // Listeners are registered on the wrapped reader, so removeChangeListener must reach that
        // same reader to find them.
        this.queueReader.addChangeListener(listener);
    }

    @Override
    public boolean removeChangeListener(@NonNull OnMusicQueueChangeListener listener) {
        return this.queueReader.removeChangeListener(listener);
    }

    //endregion SDMusicQueueReader Implementation
}
