package uk.co.braratra.playback.queue;

import uk.co.braratra.playback.SDMusicSource;
import uk.co.braratra.utils.SUArrayUtil;

class SDDefaultMusicQueue$InnerSnapshot$1
        implements SUArrayUtil.MapFunction
{

/**
 * Maps an attachment entry to its source for use with SUArrayUtil mapping.
 */
public SDMusicSource getSource(
        SDDefaultMusicQueue.MusicSourceAttachment musicsourceattachment)
{
    return musicsourceattachment.getSource();
}

@Override
public Object apply(Object obj)
{
    // The cast fails for any element that is not a MusicSourceAttachment.
    return getSource((SDDefaultMusicQueue.MusicSourceAttachment)obj);
}

SDDefaultMusicQueue$InnerSnapshot$1()
{
}
}
