/*
 * Wraps a remote music queue so every operation that changes it writes log lines, while reads and
 * listener registration pass straight through. Each changing method logs its name and arguments,
 * forwards the call, then attaches a callback to the returned future. That callback logs
 * cancellation, success, or failure with the exception, and the method returns that same future
 * unchanged. The logger and wrapped queue are taken from the dependencies at construction and
 * shared by all methods, and every entry uses the one tag SDLoggedMusicQueue.
 */
package uk.co.braratra.playback.queue;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

import uk.co.braratra.playback.SDMusicItem;
import uk.co.braratra.playback.SDMusicItemDataProvider;
import uk.co.braratra.playback.SDMusicQueue;
import uk.co.braratra.playback.SDMusicQueueReader;
import uk.co.braratra.playback.SDMusicQueueRemote;
import uk.co.braratra.playback.SDMusicSource;
import uk.co.braratra.playback.future.SDFuture;
import uk.co.braratra.playback.logger.SDLogger;

/**
 * The wildcard bounds accept sources and items parameterised by subtypes of Item and Provider
 * rather than only those exact types.
 */
public class SDLoggedMusicQueueRemote<
        Source extends SDMusicSource<? extends Item, ? extends Provider>,
        Item extends SDMusicItem<? extends Provider>,
        Provider extends SDMusicItemDataProvider>
        implements SDMusicQueueRemote<Source, Item, Provider> {

    /**
     * Supplies the two collaborators; the constructor calls each getter once, so anything they
     * return later is never seen by this instance.
     */
    public interface Dependencies<
            Source extends SDMusicSource<? extends Item, ? extends Provider>,
            Item extends SDMusicItem<? extends Provider>,
            Provider extends SDMusicItemDataProvider> {
        @NonNull
        SDLogger getLogger();

        /**
         * Every changing method, every snapshot read and every listener call is forwarded to the
         * queue returned here.
         */
        @NonNull
        SDMusicQueueRemote<Source, Item, Provider> getRemoteQueue();
    }

    //region Members

    @NonNull
    private SDMusicQueueRemote<Source, Item, Provider> remoteQueue;

    /**
     * Private, so a subclass that logs from its own callbacks has to keep its own reference to the
     * logger.
     */
    @NonNull
    private SDLogger logger;

    //endregion Members

    public SDLoggedMusicQueueRemote(@NonNull final Dependencies<Source, Item, Provider> dependencies) {
        // Both fields are filled here and never reassigned, so every call logs to and forwards to
        // the same pair.
        this.logger = dependencies.getLogger();
        this.remoteQueue = dependencies.getRemoteQueue();
    }


    //region SDMusicQueueRemote Implementation

    @NonNull
    @Override
    public SDFuture<Void, SDMusicQueue.QueueModificationException> shuffle() {
        // Inside the anonymous callback this names the callback, so the outer wrapper is kept in a
        // local to reach its private logger; the raw type is enough for that field access.
        final SDLoggedMusicQueueRemote queue = this;

        // The start is logged before forwarding, so an entry exists even if the wrapped call
        // throws instead of returning a future.
        this.logger.logInfo("SDLoggedMusicQueue", "shuffle");
        final SDFuture<Void, SDMusicQueue.QueueModificationException> future = this.remoteQueue.shuffle();
        // The callback runs when the wrapped future completes, and each run takes exactly one of
        // the three branches below.
        future.addCallback(new SDFuture.Callback<Void, SDMusicQueue.QueueModificationException>() {
            @Override
            public void onComplete(@NonNull SDFuture<? extends Void, ? extends SDMusicQueue.QueueModificationException> incomingFuture) {
                // Cancellation is tested before success, and any future that is neither counts as
                // failed and is logged at error level.
                if (incomingFuture.isCancelled()) {
                    queue.logger.logInfo("SDLoggedMusicQueue", "shuffle cancelled");
                } else if (incomingFuture.isSuccessful()) {
                    queue.logger.logInfo("SDLoggedMusicQueue", "shuffle complete");
                } else {
                    // getException is read only here, after cancellation and success are ruled
                    // out, and is handed to logError together with the message.
                    queue.logger.logError("SDLoggedMusicQueue", "error executing shuffle", incomingFuture.getException());
                }
            }
        });
        // The caller receives the wrapped queue's own future, so its result, exception and
        // cancellation are exactly those of the delegate.
        return future;
    }

    @NonNull
    @Override
    public SDFuture<Void, SDMusicQueue.QueueModificationException> setSelectedIndex(@IntRange final int index) {
        final SDLoggedMusicQueueRemote queue = this;

        // The index is logged as given; no range check happens here, so bad values are left for
        // the wrapped queue to reject.
        this.logger.logInfo("SDLoggedMusicQueue", "set selected index: " + index);
        final SDFuture<Void, SDMusicQueue.QueueModificationException> future = this.remoteQueue.setSelectedIndex(index);
        future.addCallback(new SDFuture.Callback<Void, SDMusicQueue.QueueModificationException>() {
            @Override
            public void onComplete(@NonNull SDFuture<? extends Void, ? extends SDMusicQueue.QueueModificationException> incomingFuture) {
                if (incomingFuture.isCancelled()) {
                    // index is a final parameter, so the callback can capture it and repeat it in
                    // each outcome line, letting start and end lines be matched.
                    queue.logger.logInfo("SDLoggedMusicQueue", "set selected index cancelled: " + index);
                } else if (incomingFuture.isSuccessful()) {
                    queue.logger.logInfo("SDLoggedMusicQueue", "set selected index complete: " + index);
                } else {
                    queue.logger.logError("SDLoggedMusicQueue", "error executing set selected index: " + index,
                            incomingFuture.getException()
                    );
                }
            }
        });
        return future;
    }

    @NonNull
    @Override
    public SDFuture<Void, SDMusicQueue.QueueModificationException> offsetSelectedIndex(final int offset, final boolean wrap) {
        final SDLoggedMusicQueueRemote queue = this;

        this.logger.logInfo("SDLoggedMusicQueue", "offset selected index: " + offset);
        // Both arguments are forwarded unchanged, but only the offset is written to the log. The
        // wrap flag never appears in any line.
        final SDFuture<Void, SDMusicQueue.QueueModificationException> future = this.remoteQueue.offsetSelectedIndex(offset, wrap);
        // Like the start line, every outcome line repeats only the offset, so two calls with the
        // same offset and different wrap flags produce identical entries.
        future.addCallback(new SDFuture.Callback<Void, SDMusicQueue.QueueModificationException>() {
            @Override
            public void onComplete(@NonNull SDFuture<? extends Void, ? extends SDMusicQueue.QueueModificationException> incomingFuture) {
                if (incomingFuture.isCancelled()) {
                    queue.logger.logInfo("SDLoggedMusicQueue", "offset selected index cancelled: " + offset);
                } else if (incomingFuture.isSuccessful()) {
                    queue.logger.logInfo("SDLoggedMusicQueue", "offset selected index complete: " + offset);
                } else {
                    queue.logger.logError("SDLoggedMusicQueue", "error executing offset selected index: " + offset,
                            incomingFuture.getException()
                    );
                }
            }
        });
        return future;
    }

    @NonNull
    @Override
    public SDFuture<Void, SDMusicQueue.QueueModificationException> hideItem(@NonNull final Item item, @IntRange final int index) {
        final SDLoggedMusicQueueRemote queue = this;

        // Concatenation writes the item through its toString, so what the log shows about an item
        // depends entirely on that method.
        this.logger.logInfo("SDLoggedMusicQueue", "hide music item: " + item + " index: " + index);
        final SDFuture<Void, SDMusicQueue.QueueModificationException> future = this.remoteQueue.hideItem(item, index);
        future.addCallback(new SDFuture.Callback<Void, SDMusicQueue.QueueModificationException>() {
            @Override
            public void onComplete(@NonNull SDFuture<? extends Void, ? extends SDMusicQueue.QueueModificationException> incomingFuture) {
                if (incomingFuture.isCancelled()) {
                    // The outcome lines name the item but not the index, unlike the start line, so
                    // two hides of items that print alike can only be told apart by their order.
                    queue.logger.logInfo("SDLoggedMusicQueue", "hide music item cancelled: " + item);
                } else if (incomingFuture.isSuccessful()) {
                    queue.logger.logInfo("SDLoggedMusicQueue", "hide music item complete: " + item);
                } else {
                    queue.logger.logError("SDLoggedMusicQueue", "error executing hide music item: " + item,
                            incomingFuture.getException()
                    );
                }
            }
        });
        return future;
    }

    @NonNull
    @Override
    public SDFuture<Void, SDMusicQueue.QueueModificationException> moveItem(@NonNull final Item item,
                                                                          @IntRange final int fromIndex,
                                                                          @IntRange final int toIndex) {
        final SDLoggedMusicQueueRemote queue = this;

        // The start line and all three outcome lines carry both indices, so a move can be matched
        // to its result even when several are pending.
        this.logger.logInfo("SDLoggedMusicQueue", "move music item: " + item + " from index: " + fromIndex + " to index: " + toIndex);
        final SDFuture<Void, SDMusicQueue.QueueModificationException> future = this.remoteQueue.moveItem(item, fromIndex, toIndex);
        future.addCallback(new SDFuture.Callback<Void, SDMusicQueue.QueueModificationException>() {
            @Override
            public void onComplete(@NonNull SDFuture<? extends Void, ? extends SDMusicQueue.QueueModificationException> incomingFuture) {
                if (incomingFuture.isCancelled()) {
                    // The callback reports the three captured arguments, not anything read back
                    // from the queue, so it shows what was asked rather than where the item ended
                    // up.
                    queue.logger.logInfo("SDLoggedMusicQueue", "move music item cancelled: " + item + " from: " + fromIndex + " to: " + toIndex);
                } else if (incomingFuture.isSuccessful()) {
                    queue.logger.logInfo("SDLoggedMusicQueue", "move music item complete: " + item + " from: " + fromIndex + " to: " + toIndex);
                } else {
                    queue.logger.logError("SDLoggedMusicQueue", "error executing move music item: " + item + " from: " + fromIndex + " to: " + toIndex,
                            incomingFuture.getException()
                    );
                }
            }
        });
        return future;
    }

    @NonNull
    @Override
    public SDFuture<Void, SDMusicQueue.QueueModificationException> setSource(@NonNull final Source source) {
        final SDLoggedMusicQueueRemote queue = this;

        this.logger.logInfo("SDLoggedMusicQueue", "set music source: " + source);
        // setSource is forwarded as one call, and nothing about the source is kept here beyond the
        // callback's capture of it for the outcome line.
        final SDFuture<Void, SDMusicQueue.QueueModificationException> future = this.remoteQueue.setSource(source);
        future.addCallback(new SDFuture.Callback<Void, SDMusicQueue.QueueModificationException>() {
            @Override
            public void onComplete(@NonNull SDFuture<? extends Void, ? extends SDMusicQueue.QueueModificationException> incomingFuture) {
                if (incomingFuture.isCancelled()) {
                    queue.logger.logInfo("SDLoggedMusicQueue", "set music source cancelled: " + source);
                } else if (incomingFuture.isSuccessful()) {
                    queue.logger.logInfo("SDLoggedMusicQueue", "set music source complete: " + source);
                } else {
                    queue.logger.logError("SDLoggedMusicQueue", "error executing set music source: " + source,
                            incomingFuture.getException()
                    );
                }
            }
        });
        return future;
    }

    @NonNull
    @Override
    public SDFuture<Void, SDMusicQueue.QueueModificationException> addSource(@NonNull final Source source, @IntRange final int index) {
        final SDLoggedMusicQueueRemote queue = this;

        // This overload logs the index in its start and outcome lines, which is how its entries
        // differ from those of the overload that takes only a source.
        this.logger.logInfo("SDLoggedMusicQueue", "add music source: " + source + " at index: " + index);
        final SDFuture<Void, SDMusicQueue.QueueModificationException> future = this.remoteQueue.addSource(source, index);
        future.addCallback(new SDFuture.Callback<Void, SDMusicQueue.QueueModificationException>() {
            @Override
            public void onComplete(@NonNull SDFuture<? extends Void, ? extends SDMusicQueue.QueueModificationException> incomingFuture) {
                if (incomingFuture.isCancelled()) {
                    // Outcome lines say index: while the start line says at index:, so a search
                    // for one wording misses the other.
                    queue.logger.logInfo("SDLoggedMusicQueue", "add music source cancelled: " + source + " index: " + index);
                } else if (incomingFuture.isSuccessful()) {
                    queue.logger.logInfo("SDLoggedMusicQueue", "add music source complete: " + source + " index: " + index);
                } else {
                    queue.logger.logError("SDLoggedMusicQueue", "error executing add music source: " + source + " index: " + index,
                            incomingFuture.getException()
                    );
                }
            }
        });
        return future;
    }

    /**
     * Reads are not logged; the snapshot is whatever the wrapped queue returns, with no wrapping
     * or copying here.
     */
    @NonNull
    @Override
    public Snapshot<Source, Item, Provider> getSnapshot() {
        return this.remoteQueue.getSnapshot();
    }

    /**
     * Listeners are registered directly on the wrapped queue, so they receive its change events
     * without passing through this wrapper.
     */
    @Override
    public void addChangeListener(@NonNull SDMusicQueueReader.OnMusicQueueChangeListener listener) {
        this.remoteQueue.addChangeListener(listener);
    }

    @NonNull
    @Override
    public SDFuture<Void, SDMusicQueue.QueueModificationException> removeShuffle() {
        final SDLoggedMusicQueueRemote queue = this;

        // Same log, forward and callback pattern as shuffle, with no arguments to record.
        this.logger.logInfo("SDLoggedMusicQueue", "remove shuffle");
        final SDFuture<Void, SDMusicQueue.QueueModificationException> future = this.remoteQueue.removeShuffle();
        future.addCallback(new SDFuture.Callback<Void, SDMusicQueue.QueueModificationException>() {
            @Override
            public void onComplete(@NonNull SDFuture<? extends Void, ? extends SDMusicQueue.QueueModificationException> incomingFuture) {
                if (incomingFuture.isCancelled()) {
                    // Cancelled requests are logged at info level like successes, so only the
                    // message text separates the two.
                    queue.logger.logInfo("SDLoggedMusicQueue", "remove shuffle cancelled");
                } else if (incomingFuture.isSuccessful()) {
                    queue.logger.logInfo("SDLoggedMusicQueue", "remove shuffle complete");
                } else {
                    queue.logger.logError("SDLoggedMusicQueue", "error executing remove shuffle", incomingFuture.getException());
                }
            }
        });
        return future;
    }

    @NonNull
    @Override
    public SDFuture<Void, SDMusicQueue.QueueModificationException> addSource(@NonNull final Source source) {
        final SDLoggedMusicQueueRemote queue = this;

        // Without an index, the start and outcome lines carry only the source, the form that sets
        // this overload's entries apart from the indexed one.
        this.logger.logInfo("SDLoggedMusicQueue", "add music source: " + source);
        final SDFuture<Void, SDMusicQueue.QueueModificationException> future = this.remoteQueue.addSource(source);
        future.addCallback(new SDFuture.Callback<Void, SDMusicQueue.QueueModificationException>() {
            @Override
            public void onComplete(@NonNull SDFuture<? extends Void, ? extends SDMusicQueue.QueueModificationException> incomingFuture) {
                if (incomingFuture.isCancelled()) {
                    queue.logger.logInfo("SDLoggedMusicQueue", "add music source cancelled: " + source);
                } else if (incomingFuture.isSuccessful()) {
                    queue.logger.logInfo("SDLoggedMusicQueue", "add music source complete: " + source);
                } else {
                    queue.logger.logError("SDLoggedMusicQueue", "error executing add music source: " + source,
                            incomingFuture.getException()
                    );
                }
            }
        });
        return future;
    }

    @Override
    public boolean removeChangeListener(@NonNull SDMusicQueueReader.OnMusicQueueChangeListener listener) {
        // Whatever boolean the wrapped queue reports reaches the caller unchanged.
        return this.remoteQueue.removeChangeListener(listener);
    }

    @NonNull
    @Override
    public SDFuture<Void, SDMusicQueue.QueueModificationException> clearSources() {
        final SDLoggedMusicQueueRemote queue = this;

        // The entry records no count of sources; only the request and its outcome appear.
        this.logger.logInfo("SDLoggedMusicQueue", "clear music sources");
        final SDFuture<Void, SDMusicQueue.QueueModificationException> future = this.remoteQueue.clearSources();
        future.addCallback(new SDFuture.Callback<Void, SDMusicQueue.QueueModificationException>() {
            @Override
            public void onComplete(@NonNull SDFuture<? extends Void, ? extends SDMusicQueue.QueueModificationException> incomingFuture) {
                if (incomingFuture.isCancelled()) {
                    queue.logger.logInfo("SDLoggedMusicQueue", "clear music sources cancelled");
                } else if (incomingFuture.isSuccessful()) {
                    queue.logger.logInfo("SDLoggedMusicQueue", "clear music sources complete");
                } else {
                    queue.logger.logError("SDLoggedMusicQueue", "error executing clear music sources", incomingFuture.getException());
                }
            }
        });
        return future;
    }

    @NonNull
    @Override
    public SDFuture<Void, SDMusicQueue.QueueModificationException> removeSource(@NonNull final Source source) {
        final SDLoggedMusicQueueRemote queue = this;

        this.logger.logInfo("SDLoggedMusicQueue", "remove music source: " + source);
        final SDFuture<Void, SDMusicQueue.QueueModificationException> future = this.remoteQueue.removeSource(source);
        future.addCallback(new SDFuture.Callback<Void, SDMusicQueue.QueueModificationException>() {
            @Override
            public void onComplete(@NonNull SDFuture<? extends Void, ? extends SDMusicQueue.QueueModificationException> incomingFuture) {
                if (incomingFuture.isCancelled()) {
                    queue.logger.logInfo("SDLoggedMusicQueue", "remove music source cancelled: " + source);
                } else if (incomingFuture.isSuccessful()) {
                    queue.logger.logInfo("SDLoggedMusicQueue", "remove music source complete: " + source);
                } else {
                    // Failure is logged at error level with the source text, and this branch is
                    // the one place in the method that records the exception.
                    queue.logger.logError("SDLoggedMusicQueue", "error executing remove music source: " + source,
                            incomingFuture.getException()
                    );
                }
            }
        });
        return future;
    }

    //endregion SDMusicQueueRemote Implementation
}
