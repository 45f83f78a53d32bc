package uk.co.braratra.playback.driver;

import android.support.annotation.NonNull;

import uk.co.braratra.playback.SDMusicItem;
import uk.co.braratra.playback.SDMusicItemDataProvider;
import uk.co.braratra.playback.SDMusicPlaybackDriver;
import uk.co.braratra.playback.logger.SDLogger;

/**
 * A concrete {@link SDMusicPlaybackDriver} which logs
 * using an {@link SDLogger}.
 */
public class SDLoggedPlaybackDriver<Item extends SDMusicItem<? extends Provider>,
        Provider extends SDMusicItemDataProvider,
        Except extends Exception> implements SDMusicPlaybackDriver<Item, Provider, Except> {

    /**
     * The completion callbacks in this package read this logger directly. They log every outcome,
     * successful completion included.
     */
    @NonNull
    SDLogger logger;

    public interface Dependencies {
    }
}
