package uk.co.braratra.playback.driver;

import android.support.annotation.NonNull;

import uk.co.braratra.playback.SDMusicItem;
import uk.co.braratra.playback.SDMusicItemDataProvider;
import uk.co.braratra.playback.SDMusicPlaybackDriver;
import uk.co.braratra.playback.logger.SDLogger;

/**
 * A concrete {@link SDMusicPlaybackDriver} which logs using an
 * {@link SDLogger}.
 */
public class SDDefaultPlaybackDriver<Item extends SDMusicItem<? extends Provider>,
        Provider extends SDMusicItemDataProvider,
        Except extends Exception> implements SDMusicPlaybackDriver<Item, Provider, Except> {
    /**
     * The completion callbacks in this package read this logger directly. They log cancellations
     * at info level and failures at error level.
     */
    @NonNull
    SDLogger logger;

    public interface Dependencies {
    }

    /**
     * Middleware interface to provide access to music item comparison.
     *
     * @param <Item> type of {@link SDMusicItem} to handle.
     */
    public interface MusicItemComparator<Item extends SDMusicItem> {
    }
}
