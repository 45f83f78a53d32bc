/*
 * Adds logging for release on top of the logging its superclass already gives each remote-queue
 * operation. The constructor hands the superclass an adapter over the same dependencies, then
 * keeps its own logger and queue. release logs its start, forwards to that queue, attaches a
 * callback that logs how the future ended, and returns that same future.
 */
package uk.co.braratra.playback.queue;

import android.support.annotation.NonNull;

import uk.co.braratra.playback.SDMusicItem;
import uk.co.braratra.playback.SDMusicItemDataProvider;
import uk.co.braratra.playback.SDMusicQueue;
import uk.co.braratra.playback.SDMusicQueueRemote;
import uk.co.braratra.playback.SDMusicSource;
import uk.co.braratra.playback.future.SDFuture;
import uk.co.braratra.playback.logger.SDLogger;

public class SDLoggedMusicQueue<
        Source extends SDMusicSource<Item, Provider>,
        Item extends SDMusicItem<Provider>,
        Provider extends SDMusicItemDataProvider>
        extends SDLoggedMusicQueueRemote<Source, Item, Provider>
        implements SDMusicQueue<Source, Item, Provider> {


    public interface Dependencies<
            Source extends SDMusicSource<Item, Provider>,
            Item extends SDMusicItem<Provider>,
            Provider extends SDMusicItemDataProvider> {
        @NonNull
        SDLogger getLogger();

        @NonNull
        SDMusicQueue<Source, Item, Provider> getQueue();
    }


    //region Members

    @NonNull
    SDLogger logger;
    @NonNull
    private SDMusicQueue<Source, Item, Provider> queue;

    //endregion Members

    public SDLoggedMusicQueue(@NonNull final Dependencies<Source, Item, Provider> dependencies) {
        // The adapter answers getRemoteQueue with the full queue, which compiles only because that
        // queue type is also a remote queue; the superclass reads both getters during this super
        // call.
        super(new SDLoggedMusicQueueRemote.Dependencies<Source, Item, Provider>() {
            @NonNull
            @Override
            public SDLogger getLogger() {
                return dependencies.getLogger();
            }

            @NonNull
            @Override
            public SDMusicQueueRemote<Source, Item, Provider> getRemoteQueue() {
                return dependencies.getQueue();
            }
        });
        // Each getter is read a second time here, so this logger and queue match the superclass's
        // only if the dependencies return the same objects on every call.
        this.logger = dependencies.getLogger();
        this.queue = dependencies.getQueue();
    }

    @NonNull
    @Override
    public SDFuture<Void, SDMusicQueue.QueueModificationException> release() {
        // Inside the callback this names the callback, so the outer instance is captured; the
        // local also shadows the queue field, which is why the next call spells out this.queue.
        final SDLoggedMusicQueue queue = this;

        this.logger.logInfo("SDLoggedMusicQueue", "release");
        final SDFuture<Void, SDMusicQueue.QueueModificationException> future = this.queue.release();
        // Logs the outcome of a queue release.
        future.addCallback(new SDFuture.Callback<Void, SDMusicQueue.QueueModificationException>() {
            @Override
            public void onComplete(@NonNull SDFuture<? extends Void, ? extends SDMusicQueue.QueueModificationException> future) {
                if (future.isCancelled()) {
                    queue.logger.logInfo("SDLoggedMusicQueue", "release cancelled");
                } else if (future.isSuccessful()) {
                    queue.logger.logInfo("SDLoggedMusicQueue", "release complete");
                } else {
                    queue.logger.logError("SDLoggedMusicQueue", "error executing release", future.getException());
                }
            }
        });
        return future;
    }
}
