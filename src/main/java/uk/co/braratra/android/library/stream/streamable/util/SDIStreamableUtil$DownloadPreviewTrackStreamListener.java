package uk.co.braratra.android.library.stream.streamable.util;

import uk.co.braratra.android.library.stream.SDIStreamService;
import uk.co.braratra.android.library.stream.streamer.util.SDIStreamerUtil;
import uk.co.braratra.android.library.util.SDIAnalyticsUtil;

/**
 * Reacts only to errors, which go to analytics. Start, progress and stop are ignored.
 */
class DownloadPreviewTrackStreamListener implements SDIStreamerUtil.StreamListener {

    @Override
    public void onStarted(SDIStreamerUtil.Streamer streamer, SDIStreamService.Streamable streamable, int startPosition) {
    }

    @Override
    public void onProgress(SDIStreamerUtil.Streamer streamer, SDIStreamService.Streamable streamable, int offset, int written, int contentLength) {
    }

    @Override
    public void onError(SDIStreamerUtil.Streamer streamer, SDIStreamService.Streamable streamable, int offset, Exception exception) {
        // A null exception is skipped, so nothing is reported for it.
        if (exception != null) {
            SDIAnalyticsUtil.reportException(exception);
        }
    }

    @Override
    public void onStopped(SDIStreamerUtil.Streamer streamer, SDIStreamService.Streamable streamable, int written) {
    }
}
