package uk.co.braratra.android.library.stream.streamable.util;

import uk.co.braratra.android.library.eo.SDIFormat;
import uk.co.braratra.android.library.eo.database.model.SDIDbeCacheTrack;
import uk.co.braratra.android.library.stream.SDIStreamService;
import uk.co.braratra.android.library.stream.streamer.util.SDIStreamerUtil;

/**
 * Hooks that SDIFailoverStreamableUtil.streamWithFailover uses to read and replace a streamable's
 * cache track. It also uses them to build a streamable for another track and to inspect the last
 * error status.
 */
interface FailoverStreamableHelperConfig {
    SDIStreamService.Streamable createProxiedStreamable(SDIDbeCacheTrack cacheTrack);

    int[] getErrorCodes();

    SDIDbeCacheTrack getCacheTrack();

    int getStatusCode();

    SDIStreamerUtil.StreamListener getStreamListener();

    SDIStreamService.Streamable getStreamable();

    SDIStreamerUtil.Streamer getStreamer();

    SDIFormat resolveFormat(SDIFormat format);

    void setCacheTrack(SDIDbeCacheTrack cacheTrack);
}
