package uk.co.braratra.android.library.stream.streamable.util;

import android.content.Context;

import uk.co.braratra.android.library.eo.database.launcher.SDIDatabaseJobLauncher;
import uk.co.braratra.android.library.eo.filesystem.util.SDIFileSystemJobUtil;
import uk.co.braratra.android.library.stream.SDIStreamService;
import uk.co.braratra.android.library.stream.streamable.SDIDownloadStreamTrackStreamable;
import uk.co.braratra.android.library.stream.streamer.util.SDIStreamerUtil;

/**
 * When a download stream stops, queues a cache-state update for the track. Seekable streamers also
 * get a cache-tracks clean-up.
 */
class DownloadStreamTrackStreamListener implements SDIStreamerUtil.StreamListener {
    private final Context context;

    @Override
    public void onStarted(SDIStreamerUtil.Streamer streamer, SDIStreamService.Streamable streamable, int startPosition) {
    }

    @Override
    public void onProgress(SDIStreamerUtil.Streamer streamer, SDIStreamService.Streamable streamable, int offset, int written, int contentLength) {
    }

    @Override
    public void onError(SDIStreamerUtil.Streamer streamer, SDIStreamService.Streamable streamable, int offset, Exception exception) {
    }

    @Override
    public void onStopped(SDIStreamerUtil.Streamer streamer, SDIStreamService.Streamable streamable, int written) {
        // The cast throws ClassCastException for any other streamable. The value from
        // getStartPosition is passed on as the shop track id.
        long shopTrackId = ((SDIDownloadStreamTrackStreamable) streamable).getStartPosition();
        SDIDatabaseJobLauncher.UpdateTrackCacheStateIntentService.launch(this.context, shopTrackId);
        // Non-seekable streamers skip the clean-up, but the state update above is always queued.
        if (!streamer.isSeekable()) {
            return;
        }
        SDIFileSystemJobUtil.SpringCleanCacheTracksIntentService.launch(this.context);
    }

    private DownloadStreamTrackStreamListener(Context context) {
        this.context = context;
    }
}
