/*
 * Wraps another playback driver that has the same type parameters and forwards each of the three
 * events to it unchanged, returning the wrapped driver's future itself. It adds no behaviour of
 * its own, so a subclass can override one event and leave the rest to the wrapped driver.
 */
package uk.co.braratra.playback.driver;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import uk.co.braratra.playback.SDMusicItem;
import uk.co.braratra.playback.SDMusicItemDataProvider;
import uk.co.braratra.playback.SDMusicPlaybackDriver;
import uk.co.braratra.playback.SDMusicPlayerDirector;
import uk.co.braratra.playback.SDMusicPlayerRemote;
import uk.co.braratra.playback.future.SDFuture;

/**
 * Declares the same three type parameters and bounds as the other playback drivers in this
 * package, and passes every event to the driver it wraps.
 */
public class SDProxyPlaybackDriver<Item extends SDMusicItem<? extends Provider>,
        Provider extends SDMusicItemDataProvider,
        Except extends Exception> implements SDMusicPlaybackDriver<Item, Provider, Except> {

    /**
     * Set once in the constructor. All three handlers delegate to this instance.
     */
    @NonNull
    private final SDMusicPlaybackDriver<Item, Provider, Except> driver;

    public SDProxyPlaybackDriver(@NonNull final SDMusicPlaybackDriver<Item, Provider, Except> driver) {
        this.driver = driver;
    }

    @NonNull
    @Override
    public SDFuture<?, SDMusicPlayerRemote.PlayerModificationException> onSelectedItemChanged(@NonNull final SDMusicPlayerDirector<?, ? extends Item, ? extends Provider> director, final int index) {
        // The director and index are passed on unchanged.
        return driver.onSelectedItemChanged(director, index);
    }

    @NonNull
    @Override
    public SDFuture<?, SDMusicPlayerRemote.PlayerModificationException> onPlaybackComplete(@NonNull final SDMusicPlayerDirector<?, ? extends Item, ? extends Provider> director, final int index) {
        // The index is not adjusted here. Any move to the next item is left to the wrapped driver.
        return driver.onPlaybackComplete(director, index);
    }

    @NonNull
    @Override
    public SDFuture<?, SDMusicPlayerRemote.PlayerModificationException> onPlaybackError(@NonNull final SDMusicPlayerDirector<?, ? extends Item, ? extends Provider> director, @Nullable final Except exception, final int index) {
        // The nullable exception is passed through as given, including null.
        return driver.onPlaybackError(director, exception, index);
    }
}
