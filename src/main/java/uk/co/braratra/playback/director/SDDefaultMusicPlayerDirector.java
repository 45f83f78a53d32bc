package uk.co.braratra.playback.director;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

import uk.co.braratra.playback.SDMusicItem;
import uk.co.braratra.playback.SDMusicItemDataProvider;
import uk.co.braratra.playback.SDMusicPlayer;
import uk.co.braratra.playback.SDMusicPlayerDirector;
import uk.co.braratra.playback.SDMusicPlayerRemote;
import uk.co.braratra.playback.SDMusicSource;
import uk.co.braratra.playback.future.SDChainedFuture;
import uk.co.braratra.playback.future.SDFuture;
import uk.co.braratra.playback.future.SDMappedFuture;

/**
 * Holds the player whose transport and queue calls the pending futures in this package wrap.
 */
public class SDDefaultMusicPlayerDirector<Source extends SDMusicSource<? extends Item, ? extends Provider>, Item extends SDMusicItem<? extends Provider>, Provider extends SDMusicItemDataProvider>
        implements SDMusicPlayerDirector<Source, Item, Provider>{
    /**
     * Must be set before any pending future runs, since each one dereferences it.
     */
    @NonNull
    SDMusicPlayer<Source, Item, Provider, ?, ?> player;

    /**
     * Wraps any queue failure in PlayerModificationException, so queue futures match the error
     * type pending futures declare. A map keeps the first exception it maps, so each future gets
     * its own.
     */
    static SDMappedFuture.ExceptionMap<Void, Exception, SDMusicPlayerRemote.PlayerModificationException> modificationErrorMap() {
        return new SDMappedFuture.ExceptionMap<Void, Exception, SDMusicPlayerRemote.PlayerModificationException>() {
        @Override
        @NonNull
        public SDMusicPlayerRemote.PlayerModificationException mapException(@NonNull Exception input) {
            return new SDMusicPlayerRemote.PlayerModificationException(input);
        }
        };
    }

    public SDDefaultMusicPlayerDirector(@NonNull final SDMusicPlayer<Source, Item, Provider, ?, ?> player) {
        this.player = player;
    }

    /**
     * Starts playback lazily. play() already yields PlayerModificationException, so unlike the queue
     * futures it needs no error mapping.
     */
    @Override
    @NonNull
    public SDChainedFuture.PendingFuture<Void, SDMusicPlayerRemote.PlayerModificationException> play() {
        return new SDChainedFuture.PendingFuture<Void, SDMusicPlayerRemote.PlayerModificationException>() {
            @Override
            @NonNull
            public SDFuture<? extends Void, ? extends SDMusicPlayerRemote.PlayerModificationException> start() {
                return player.play();
            }
        };
    }

    /**
     * Pauses playback lazily. pause() already yields PlayerModificationException, so it is returned
     * without going through modificationErrorMap.
     */
    @Override
    @NonNull
    public SDChainedFuture.PendingFuture<Void, SDMusicPlayerRemote.PlayerModificationException> pause() {
        return new SDChainedFuture.PendingFuture<Void, SDMusicPlayerRemote.PlayerModificationException>() {
            @Override
            @NonNull
            public SDFuture<? extends Void, ? extends SDMusicPlayerRemote.PlayerModificationException> start() {
                return player.pause();
            }
        };
    }

    /**
     * Seeks to position, which is read when start runs. seekTo's future already carries
     * PlayerModificationException, so no mapping applies.
     */
    @Override
    @NonNull
    public SDChainedFuture.PendingFuture<Void, SDMusicPlayerRemote.PlayerModificationException> seekTo(@IntRange final long position) {
        return new SDChainedFuture.PendingFuture<Void, SDMusicPlayerRemote.PlayerModificationException>() {
            @Override
            @NonNull
            public SDFuture<? extends Void, ? extends SDMusicPlayerRemote.PlayerModificationException> start() {
                return player.seekTo(position);
            }
        };
    }

    /**
     * Calls shuffle() on the player queue only when start runs. Its Exception failures are
     * wrapped as PlayerModificationException.
     */
    @Override
    @NonNull
    public SDChainedFuture.PendingFuture<Void, SDMusicPlayerRemote.PlayerModificationException> shuffle() {
        return new SDChainedFuture.PendingFuture<Void, SDMusicPlayerRemote.PlayerModificationException>() {
            @Override
            @NonNull
            public SDFuture<? extends Void, ? extends SDMusicPlayerRemote.PlayerModificationException> start() {
                return player.getQueue().shuffle().map(SDDefaultMusicPlayerDirector.modificationErrorMap());
            }
        };
    }

    /**
     * Calls removeShuffle() on the player queue lazily. A failing call is reported as
     * PlayerModificationException, not as the queue's own exception.
     */
    @Override
    @NonNull
    public SDChainedFuture.PendingFuture<Void, SDMusicPlayerRemote.PlayerModificationException> removeShuffle() {
        return new SDChainedFuture.PendingFuture<Void, SDMusicPlayerRemote.PlayerModificationException>() {
            @Override
            @NonNull
            public SDFuture<? extends Void, ? extends SDMusicPlayerRemote.PlayerModificationException> start() {
                return player.getQueue().removeShuffle().map(SDDefaultMusicPlayerDirector.modificationErrorMap());
            }
        };
    }

    /**
     * Sets source on the player queue when start runs. The source is the one given here.
     */
    @Override
    @NonNull
    public SDChainedFuture.PendingFuture<Void, SDMusicPlayerRemote.PlayerModificationException> setSource(@NonNull final Source source) {
        return new SDChainedFuture.PendingFuture<Void, SDMusicPlayerRemote.PlayerModificationException>() {
            @Override
            @NonNull
            public SDFuture<? extends Void, ? extends SDMusicPlayerRemote.PlayerModificationException> start() {
                return player.getQueue().setSource(source).map(SDDefaultMusicPlayerDirector.modificationErrorMap());
            }
        };
    }

    /**
     * Adds source to the player queue only when start runs. Queue failures are wrapped as
     * PlayerModificationException via modificationErrorMap.
     */
    @Override
    @NonNull
    public SDChainedFuture.PendingFuture<Void, SDMusicPlayerRemote.PlayerModificationException> addSource(@NonNull final Source source) {
        return new SDChainedFuture.PendingFuture<Void, SDMusicPlayerRemote.PlayerModificationException>() {
            @Override
            @NonNull
            public SDFuture<? extends Void, ? extends SDMusicPlayerRemote.PlayerModificationException> start() {
                return player.getQueue().addSource(source).map(SDDefaultMusicPlayerDirector.modificationErrorMap());
            }
        };
    }

    /**
     * Inserts source at index in the player queue. Both are read when start runs, and failures
     * become PlayerModificationException.
     */
    @Override
    @NonNull
    public SDChainedFuture.PendingFuture<Void, SDMusicPlayerRemote.PlayerModificationException> addSource(@NonNull final Source source, @IntRange final int index) {
        return new SDChainedFuture.PendingFuture<Void, SDMusicPlayerRemote.PlayerModificationException>() {
            @Override
            @NonNull
            public SDFuture<? extends Void, ? extends SDMusicPlayerRemote.PlayerModificationException> start() {
                return player.getQueue().addSource(source, index).map(SDDefaultMusicPlayerDirector.modificationErrorMap());
            }
        };
    }

    /**
     * Removes source from the player queue only when start runs. The queue's Exception is
     * wrapped to match the declared error type.
     */
    @Override
    @NonNull
    public SDChainedFuture.PendingFuture<Void, SDMusicPlayerRemote.PlayerModificationException> removeSource(@NonNull final Source source) {
        return new SDChainedFuture.PendingFuture<Void, SDMusicPlayerRemote.PlayerModificationException>() {
            @Override
            @NonNull
            public SDFuture<? extends Void, ? extends SDMusicPlayerRemote.PlayerModificationException> start() {
                return player.getQueue().removeSource(source).map(SDDefaultMusicPlayerDirector.modificationErrorMap());
            }
        };
    }

    /**
     * Clears the whole player queue only when start runs. Queue failures are wrapped in
     * PlayerModificationException through modificationErrorMap.
     */
    @Override
    @NonNull
    public SDChainedFuture.PendingFuture<Void, SDMusicPlayerRemote.PlayerModificationException> clearSources() {
        return new SDChainedFuture.PendingFuture<Void, SDMusicPlayerRemote.PlayerModificationException>() {
            @Override
            @NonNull
            public SDFuture<? extends Void, ? extends SDMusicPlayerRemote.PlayerModificationException> start() {
                return player.getQueue().clearSources().map(SDDefaultMusicPlayerDirector.modificationErrorMap());
            }
        };
    }

    /**
     * Hides item at index in the player queue only when start runs. Index is not
     * range-checked here, so the queue's rules apply.
     */
    @Override
    @NonNull
    public SDChainedFuture.PendingFuture<Void, SDMusicPlayerRemote.PlayerModificationException> hideItem(@NonNull final Item item, @IntRange final int index) {
        return new SDChainedFuture.PendingFuture<Void, SDMusicPlayerRemote.PlayerModificationException>() {
            @Override
            @NonNull
            public SDFuture<? extends Void, ? extends SDMusicPlayerRemote.PlayerModificationException> start() {
                return player.getQueue().hideItem(item, index).map(SDDefaultMusicPlayerDirector.modificationErrorMap());
            }
        };
    }

    /**
     * Moves item from index from to index to in the player queue when start runs. Nothing here
     * checks that item sits at from.
     */
    @Override
    @NonNull
    public SDChainedFuture.PendingFuture<Void, SDMusicPlayerRemote.PlayerModificationException> moveItem(@NonNull final Item item, @IntRange final int from, @IntRange final int to) {
        return new SDChainedFuture.PendingFuture<Void, SDMusicPlayerRemote.PlayerModificationException>() {
            @Override
            @NonNull
            public SDFuture<? extends Void, ? extends SDMusicPlayerRemote.PlayerModificationException> start() {
                return player.getQueue().moveItem(item, from, to).map(SDDefaultMusicPlayerDirector.modificationErrorMap());
            }
        };
    }

    /**
     * Selects the queue entry at index only when start runs. Index is not range-checked here,
     * and failures become PlayerModificationException.
     */
    @Override
    @NonNull
    public SDChainedFuture.PendingFuture<Void, SDMusicPlayerRemote.PlayerModificationException> setSelectedIndex(final int index) {
        return new SDChainedFuture.PendingFuture<Void, SDMusicPlayerRemote.PlayerModificationException>() {
            @Override
            @NonNull
            public SDFuture<? extends Void, ? extends SDMusicPlayerRemote.PlayerModificationException> start() {
                return player.getQueue().setSelectedIndex(index).map(SDDefaultMusicPlayerDirector.modificationErrorMap());
            }
        };
    }

    /**
     * Moves the selection by offset when start runs. Wrap goes straight to the queue, which
     * decides its meaning.
     */
    @Override
    @NonNull
    public SDChainedFuture.PendingFuture<Void, SDMusicPlayerRemote.PlayerModificationException> offsetSelectedIndex(final int offset, final boolean wrap) {
        return new SDChainedFuture.PendingFuture<Void, SDMusicPlayerRemote.PlayerModificationException>() {
            @Override
            @NonNull
            public SDFuture<? extends Void, ? extends SDMusicPlayerRemote.PlayerModificationException> start() {
                return player.getQueue().offsetSelectedIndex(offset, wrap).map(SDDefaultMusicPlayerDirector.modificationErrorMap());
            }
        };
    }
}
