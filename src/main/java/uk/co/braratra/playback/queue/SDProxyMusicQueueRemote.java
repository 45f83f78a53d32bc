/*
 * Exposes a remote music queue by passing every call straight to one wrapped instance and
 * returning its futures and snapshots unchanged. The constructor gives the same object to the
 * reader-proxy superclass, which answers listener calls. It also keeps that object under the
 * remote type, so the changing operations and the wider snapshot can be reached.
 */
package uk.co.braratra.playback.queue;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

import uk.co.braratra.playback.SDMusicItem;
import uk.co.braratra.playback.SDMusicItemDataProvider;
import uk.co.braratra.playback.SDMusicQueue;
import uk.co.braratra.playback.SDMusicQueueRemote;
import uk.co.braratra.playback.SDMusicSource;
import uk.co.braratra.playback.future.SDFuture;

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

    public SDProxyMusicQueueRemote(@NonNull final SDMusicQueueRemote<Source, Item, Provider> queueRemote) {
        // The superclass stores the object as a plain reader; passing the same instance keeps
        // listener calls and remote calls on one queue.
        super(queueRemote);
        // This second reference is needed because the superclass field is private and typed only
        // as a reader.
        this.queueRemote = queueRemote;
    }


    //region SDMusicQueueRemote Implementation

    @Override
    @NonNull
    public SDMusicQueueRemote.Snapshot<Source, Item, Provider> getSnapshot() {
        // Overrides the reader version with the remote snapshot type, which must be a subtype of
        // the reader snapshot for the override to compile; it reads the same queue the superclass
        // would.
        return this.queueRemote.getSnapshot();
    }

    @Override
    @NonNull
    public SDFuture<Void, SDMusicQueue.QueueModificationException> shuffle() {
        return this.queueRemote.shuffle();
    }

    @Override
    @NonNull
    public SDFuture<Void, SDMusicQueue.QueueModificationException> setSelectedIndex(@IntRange int index) {
        return this.queueRemote.setSelectedIndex(index);
    }

    @Override
    @NonNull
    public SDFuture<Void, SDMusicQueue.QueueModificationException> offsetSelectedIndex(int offset, boolean wrap) {
        // Both offset and wrap reach the delegate unchanged; no range or wrap handling happens
        // here.
        return this.queueRemote.offsetSelectedIndex(offset, wrap);
    }

    @Override
    @NonNull
    public SDFuture<Void, SDMusicQueue.QueueModificationException> hideItem(@NonNull Item item, @IntRange int index) {
        return this.queueRemote.hideItem(item, index);
    }

    @Override
    @NonNull
    public SDFuture<Void, SDMusicQueue.QueueModificationException> moveItem(@NonNull Item item,
                                                                          @IntRange int fromIndex,
                                                                          @IntRange int toIndex) {
        return this.queueRemote.moveItem(item, fromIndex, toIndex);
    }

    @Override
    @NonNull
    public SDFuture<Void, SDMusicQueue.QueueModificationException> setSource(@NonNull Source source) {
        return this.queueRemote.setSource(source);
    }

    @Override
    @NonNull
    public SDFuture<Void, SDMusicQueue.QueueModificationException> addSource(@NonNull Source source, @IntRange int index) {
        // The two addSource overloads stay separate on the delegate too, so whether an index was
        // given is preserved.
        return this.queueRemote.addSource(source, index);
    }

    @Override
    @NonNull
    public SDFuture<Void, SDMusicQueue.QueueModificationException> removeShuffle() {
        return this.queueRemote.removeShuffle();
    }

    @Override
    @NonNull
    public SDFuture<Void, SDMusicQueue.QueueModificationException> removeSource(@NonNull Source source) {
        return this.queueRemote.removeSource(source);
    }

    @Override
    @NonNull
    public SDFuture<Void, SDMusicQueue.QueueModificationException> clearSources() {
        return this.queueRemote.clearSources();
    }

    @Override
    @NonNull
    public SDFuture<Void, SDMusicQueue.QueueModificationException> addSource(@NonNull Source source) {
        return this.queueRemote.addSource(source);
    }

    //endregion SDMusicQueueRemote Implementation
}
