package uk.co.braratra.playback.queue;

import android.support.annotation.NonNull;

import uk.co.braratra.playback.SDMusicItem;
import uk.co.braratra.playback.SDMusicItemDataProvider;
import uk.co.braratra.playback.SDMusicQueue;
import uk.co.braratra.playback.SDMusicSource;
import uk.co.braratra.playback.logger.SDLogger;

/**
 * Queue variant built on the logging remote. Its logger field is the one the release callback
 * reads when reporting outcomes.
 */
public class SDLoggedMusicQueue<
        Source extends SDMusicSource<Item, Provider>,
        Item extends SDMusicItem<Provider>,
        Provider extends SDMusicItemDataProvider>
        extends SDLoggedMusicQueueRemote<Source, Item, Provider>
        implements SDMusicQueue<Source, Item, Provider> {


    public interface Dependencies {
    }


    //region Members

    @NonNull
    SDLogger logger;

    //endregion Members
}
