package uk.co.braratra.playback.queue;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

import uk.co.braratra.playback.SDMusicItem;
import uk.co.braratra.playback.SDMusicItemDataProvider;
import uk.co.braratra.playback.SDMusicQueue;
import uk.co.braratra.playback.SDMusicQueueRemote;
import uk.co.braratra.playback.SDMusicSource;
import uk.co.braratra.playback.future.SDFuture;

/**
 * Pure pass-through to another remote queue, with no logging or checks. Listener calls use the
 * reader field inherited from the parent, which is a separate reference from queueRemote.
 * Listeners therefore attach wherever that field points.
 */
public class SDProxyMusicQueueRemote<
        Source extends SDMusicSource<? extends Item, ? extends Provider>,
        Item extends SDMusicItem<? extends Provider>,
        Provider extends SDMusicItemDataProvider>
        extends SDProxyMusicQueueReader<Item, Provider>
        implements SDMusicQueueRemote<Source, Item, Provider> {

    //region Members

    @NonNull
    private SDMusicQueueRemote<Source, Item, Provider> queueRemote;

    //endregion Members


    //region SDMusicQueueRemote Implementation

    @Override
    @NonNull
    public SDFuture<Void, SDMusicQueue.QueueModificationException> clear() {
        // The delegate's future is returned as is, so callbacks and cancellation made by the
        // caller act on that same object.
        return this.queueRemote.clear();
    }

    @Override
    @NonNull
    public SDFuture<Void, SDMusicQueue.QueueModificationException> removeAt(@IntRange int index) {
        return this.queueRemote.removeAt(index);
    }

    @Override
    @NonNull
    public SDFuture<Void, SDMusicQueue.QueueModificationException> setRepeat(int offset, boolean repeat) {
        return this.queueRemote.setRepeat(offset, repeat);
    }

    @Override
    @NonNull
    public SDFuture<Void, SDMusicQueue.QueueModificationException> insertItem(@NonNull Item item, @IntRange int index) {
        return this.queueRemote.insertItem(item, index);
    }

    @Override
    @NonNull
    public SDFuture<Void, SDMusicQueue.QueueModificationException> insertItemRepeated(@NonNull Item item,
                                                                          @IntRange int fromIndex,
                                                                          @IntRange int toIndex) {
        // The item and both indices go through unvalidated and in the given order.
        return this.queueRemote.insertItemRepeated(item, fromIndex, toIndex);
    }

    @Override
    @NonNull
    public SDFuture<Void, SDMusicQueue.QueueModificationException> append(@NonNull Source source) {
        return this.queueRemote.append(source);
    }

    @Override
    @NonNull
    public SDFuture<Void, SDMusicQueue.QueueModificationException> insertSource(@NonNull Source source, @IntRange int index) {
        return this.queueRemote.insertSource(source, index);
    }

    @Override
    @NonNull
    public SDFuture<Void, SDMusicQueue.QueueModificationException> shuffle() {
        return this.queueRemote.shuffle();
    }

    @Override
    @NonNull
    public SDFuture<Void, SDMusicQueue.QueueModificationException> remove(@NonNull Source source) {
        return this.queueRemote.remove(source);
    }

    @Override
    @NonNull
    public SDFuture<Void, SDMusicQueue.QueueModificationException> reset() {
        return this.queueRemote.reset();
    }

    @Override
    @NonNull
    public SDFuture<Void, SDMusicQueue.QueueModificationException> prepend(@NonNull Source source) {
        return this.queueRemote.prepend(source);
    }

    //endregion SDMusicQueueRemote Implementation
}
