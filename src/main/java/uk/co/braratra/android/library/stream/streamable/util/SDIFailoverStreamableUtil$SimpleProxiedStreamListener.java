package uk.co.braratra.android.library.stream.streamable.util;

import org.apache.http.client.HttpResponseException;

import uk.co.braratra.android.library.stream.SDIStreamService;
import uk.co.braratra.android.library.stream.streamer.util.SDIStreamerUtil;

class SimpleProxiedStreamListener extends SDIStreamerUtil.ProxiedStreamListener {
    /**
     * Last error type passed to onError. It is 0 until an error is reported, and each later error
     * overwrites it.
     */
    int statusCode;

    private SimpleProxiedStreamListener(SDIStreamerUtil.StreamListener innerListener) {
        super(innerListener);
    }

    // Remembers the last error code; HTTP response errors are not passed on to the wrapped listener.
    @Override
    public void onError(SDIStreamerUtil.Streamer streamer, SDIStreamService.Streamable streamable, int type, Exception exception) {
        this.statusCode = type;
        if (!(exception instanceof HttpResponseException)) {
            super.onError(streamer, streamable, type, exception);
        }
    }
}
