package uk.co.braratra.android.library.config;

import android.content.Context;
import android.support.annotation.NonNull;

import uk.co.braratra.android.library.service.playerservice.remote.SDIFallbackMediaPlayer;
import uk.co.braratra.android.library.service.playerservice.remote.SDIRemoteMediaPlayer;
import uk.co.braratra.android.library.service.playerservice.remote.ffmpeg.SDIVLCMediaPlayer;
import uk.co.braratra.android.library.service.playerservice.remote.local.SDILocalMediaPlayer;

/**
 * This is a fallback player whose primary is the local media player and whose secondary is the
 * VLC-based player.
 */
class SDIRuntimeConfigImpl$1 extends SDIFallbackMediaPlayer {
    final SDIRuntimeConfigImpl runtimeConfig;
    
    SDIRuntimeConfigImpl$1(final SDIRuntimeConfigImpl runtimeConfig, final Context context, final SDIRemoteMediaPlayer.MediaPlayerListener mediaPlayerListener) {
        // runtimeConfig is only assigned after super returns. If the base constructor calls the
        // factory methods, they must not read it.
        super(context, mediaPlayerListener);
        this.runtimeConfig = runtimeConfig;
    }
    
    @Override
    @NonNull
    public SDIRemoteMediaPlayer createPrimaryPlayer(@NonNull final Context context, @NonNull final SDIRemoteMediaPlayer.MediaPlayerListener mediaPlayerListener) {
        // A new player instance is created on every call and is never reused.
        return new SDILocalMediaPlayer<>(context, mediaPlayerListener);
    }
    
    @Override
    @NonNull
    public SDIRemoteMediaPlayer createSecondaryPlayer(@NonNull final Context context, @NonNull final SDIRemoteMediaPlayer.MediaPlayerListener mediaPlayerListener) {
        // Secondary player built in the same way as the primary. Each call gives a fresh
        // SDIVLCMediaPlayer.
        return new SDIVLCMediaPlayer(context, mediaPlayerListener);
    }
}
