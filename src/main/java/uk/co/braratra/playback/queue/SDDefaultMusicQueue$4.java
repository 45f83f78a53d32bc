package uk.co.braratra.playback.queue;

import uk.co.braratra.playback.SDMusicQueue;
import uk.co.braratra.utils.SUIntArrayList;

class SDDefaultMusicQueue$4
        extends SDDefaultMusicQueue.VoidExecutor<SDMusicQueue.QueueModificationException>
{

int[] order;
SDDefaultMusicQueue queue;

@Override
public void execute()
        throws SDMusicQueue.QueueModificationException
{
    // Replaces the position map with the given order. Selection is not adjusted and listeners are
    // not notified here.
    this.queue.shuffleOrder = new SUIntArrayList(this.order);
}

SDDefaultMusicQueue$4()
{
}
}
