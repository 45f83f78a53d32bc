package uk.co.braratra.android.library.service.playerservice.remote.ffmpeg;

import android.content.Context;

import java.util.ArrayList;

import uk.co.braratra.android.library.SDIApplication;

/**
 * The options the shared LibVLC instance is created with: audio only, a network cache for
 * streamed tracks, and verbose logs in debug builds.
 */
public class VLCOptions {

    /**
     * Milliseconds of a network stream LibVLC buffers before it plays.
     */
    private static final int NETWORK_CACHING_MS = 1500;

    public static ArrayList<String> getOptions(Context context) {
        final ArrayList<String> options = new ArrayList<String>();
        options.add("--no-video");
        options.add("--no-sub-autodetect-file");
        options.add("--audio-time-stretch");
        options.add("--network-caching=" + NETWORK_CACHING_MS);
        options.add(SDIApplication.isDebugMode() ? "-vv" : "-v");
        return options;
    }
}
