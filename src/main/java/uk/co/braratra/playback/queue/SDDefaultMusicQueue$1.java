package uk.co.braratra.playback.queue;

import uk.co.braratra.playback.SDMusicQueue;

class SDDefaultMusicQueue$1
        extends SDDefaultMusicQueue.VoidExecutor<SDMusicQueue.QueueModificationException>
{

SDDefaultMusicQueue queue;

@Override
public void execute()
        throws SDMusicQueue.QueueModificationException
{
    // Runs on the queue thread as a submitted executor, as release() requires.
    this.queue.release();
}

SDDefaultMusicQueue$1()
{
}
}
