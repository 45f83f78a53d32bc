package uk.co.braratra.playback.queue;

import uk.co.braratra.playback.SDMusicSource;
import uk.co.braratra.utils.SUArrayUtil;

class SDDefaultMusicQueue$InnerSnapshot$2
        implements SUArrayUtil.MapFunction
{

/**
 * Maps a source to its current snapshot for use with SUArrayUtil mapping.
 */
public SDMusicSource.Snapshot getSnapshot(
        SDMusicSource sdmusicsource)
{
    return sdmusicsource.getSnapshot();
}

@Override
public Object apply(Object obj)
{
    return getSnapshot((SDMusicSource)obj);
}

SDDefaultMusicQueue$InnerSnapshot$2()
{
}
}
