package uk.co.braratra.playback.queue;

import uk.co.braratra.playback.SDMusicItem;
import uk.co.braratra.playback.SDMusicItemDataProvider;
import uk.co.braratra.playback.SDMusicQueueRemote;
import uk.co.braratra.playback.SDMusicSource;

/**
 * Implements the snapshot interface with these three type bounds and adds no members of its own.
 */
public class SDProxyMusicQueueRemoteSnapshot<
        Source extends SDMusicSource<? extends Item, ? extends Provider>,
        Item extends SDMusicItem<? extends Provider>,
        Provider extends SDMusicItemDataProvider>
        implements SDMusicQueueRemote.Snapshot<Source, Item, Provider> {
}
