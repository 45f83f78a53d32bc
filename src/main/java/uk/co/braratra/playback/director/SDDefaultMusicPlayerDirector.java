package uk.co.braratra.playback.director;

import android.support.annotation.NonNull;

import uk.co.braratra.playback.SDMusicItem;
import uk.co.braratra.playback.SDMusicItemDataProvider;
import uk.co.braratra.playback.SDMusicPlayer;
import uk.co.braratra.playback.SDMusicPlayerDirector;
import uk.co.braratra.playback.SDMusicPlayerRemote;
import uk.co.braratra.playback.SDMusicSource;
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
     * Shared and stateless: wraps any queue failure in PlayerModificationException, so queue
     * futures match the error type pending futures declare.
     */
    static final SDMappedFuture.ExceptionMap<Void, Exception, SDMusicPlayerRemote.PlayerModificationException> modificationErrorMap = new SDMappedFuture.ExceptionMap<Void, Exception, SDMusicPlayerRemote.PlayerModificationException>() {
        @Override
        @NonNull
        public SDMusicPlayerRemote.PlayerModificationException mapException(@NonNull Exception input) {
            return new SDMusicPlayerRemote.PlayerModificationException(input);
        }
    };
}
