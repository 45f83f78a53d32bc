// Stand-in for the Cast Companion Library's
// com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager (not served): the sender's
// side of a cast session. There is no cast device unless a test adds a cast route to the MediaRouter
// and selects it; the device selected then acts as a plain receiver: it connects and runs the
// configured application at once, plays what is loaded (the position advancing with the clock while
// playing; a stream of unknown duration never ends), pauses, seeks, stops and sets its volume when
// told, and tells the consumers, on the caller's thread. Requests made while not connected throw an
// IllegalStateException.
package com.google.android.libraries.cast.companionlibrary.cast;

import android.content.Context;
import android.os.SystemClock;
import android.support.v7.media.MediaRouter;
import android.view.KeyEvent;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.RemoteMediaPlayer;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumer;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VideoCastManager {

    private static VideoCastManager sInstance;

    private final CastConfiguration mConfiguration;
    private final List<VideoCastConsumer> mConsumers = new CopyOnWriteArrayList<VideoCastConsumer>();
    private final RemoteMediaPlayer mRemoteMediaPlayer = new RemoteMediaPlayer();

    private CastDevice mDevice;
    private String mSessionId;
    private int mPlaybackStatus = MediaStatus.PLAYER_STATE_IDLE;
    private int mIdleReason = MediaStatus.IDLE_REASON_NONE;
    private long mPositionMs;
    private long mPositionTakenAt;
    private double mVolume = 1.0;
    private MediaQueue mMediaQueue;

    private VideoCastManager(final Context context, final CastConfiguration configuration) {
        mConfiguration = configuration;
    }

    /**
     * Makes the process's cast manager (once; later calls return it).
     */
    public static synchronized VideoCastManager initialize(final Context context, final CastConfiguration configuration) {
        if (sInstance == null) {
            sInstance = new VideoCastManager(context, configuration);
        }
        return sInstance;
    }

    public void addVideoCastConsumer(final VideoCastConsumer consumer) {
        if (consumer != null && !mConsumers.contains(consumer)) {
            mConsumers.add(consumer);
        }
    }

    public void removeVideoCastConsumer(final VideoCastConsumer consumer) {
        mConsumers.remove(consumer);
    }

    // --------------------------------------------------------------------------------
    // Devices and sessions
    // --------------------------------------------------------------------------------

    /**
     * A cast route was found: the consumers are told.
     */
    public void onCastDeviceDetected(final MediaRouter.RouteInfo info) {
        for (final VideoCastConsumer consumer : mConsumers) {
            consumer.onCastDeviceDetected(info);
        }
    }

    /**
     * Connects to the device (and runs the application on it), or disconnects for null.
     */
    public synchronized void onDeviceSelected(final CastDevice device, final MediaRouter.RouteInfo route) {
        if (device != null && device.equals(mDevice)) {
            return;
        }
        if (mDevice != null) {
            disconnect();
        }
        if (device == null) {
            return;
        }
        mDevice = device;
        mSessionId = Long.toHexString(SystemClock.elapsedRealtime()) + "-" + device.getDeviceId();
        for (final VideoCastConsumer consumer : mConsumers) {
            consumer.onConnected();
        }
        final ApplicationMetadata metadata = new ApplicationMetadata(mConfiguration.getApplicationId(), mConfiguration.getApplicationId());
        for (final VideoCastConsumer consumer : mConsumers) {
            consumer.onApplicationConnected(metadata, mSessionId, true);
        }
    }

    /**
     * Reconnects to the device of the last session if it is still there; the stand-in keeps no
     * session across runs, so this finds none.
     */
    public void reconnectSessionIfPossible(final int timeoutSeconds) {
    }

    public synchronized boolean isConnected() {
        return mDevice != null;
    }

    /**
     * @return The connected device's name, or null.
     */
    public synchronized String getDeviceName() {
        return mDevice != null ? mDevice.getFriendlyName() : null;
    }

    private void disconnect() {
        mDevice = null;
        mSessionId = null;
        mRemoteMediaPlayer.setMediaInfo(null);
        mMediaQueue = null;
        mPlaybackStatus = MediaStatus.PLAYER_STATE_IDLE;
        mIdleReason = MediaStatus.IDLE_REASON_NONE;
        mPositionMs = 0;
        for (final VideoCastConsumer consumer : mConsumers) {
            consumer.onApplicationDisconnected(0);
            consumer.onDisconnected();
        }
    }

    // --------------------------------------------------------------------------------
    // Media
    // --------------------------------------------------------------------------------

    /**
     * @return The receiver's player, or null while not connected.
     */
    public synchronized RemoteMediaPlayer getRemoteMediaPlayer() {
        return mDevice != null ? mRemoteMediaPlayer : null;
    }

    public synchronized MediaQueue getMediaQueue() {
        return mMediaQueue;
    }

    /**
     * @return One of MediaStatus.PLAYER_STATE_*.
     */
    public synchronized int getPlaybackStatus() {
        updateIdle();
        return mPlaybackStatus;
    }

    /**
     * @return One of MediaStatus.IDLE_REASON_*.
     */
    public synchronized int getIdleReason() {
        updateIdle();
        return mIdleReason;
    }

    public synchronized long getCurrentMediaPosition() {
        updateIdle();
        return currentPosition();
    }

    /**
     * @return The loaded media's duration in ms (MediaInfo.UNKNOWN_DURATION when not known), 0 for
     * none.
     */
    public synchronized long getMediaDuration() {
        final MediaInfo mediaInfo = mRemoteMediaPlayer.getMediaInfo();
        return mediaInfo != null ? mediaInfo.getStreamDuration() : 0;
    }

    /**
     * Loads the media on the receiver at the position, playing when autoPlay.
     */
    public void loadMedia(final MediaInfo media, final boolean autoPlay, final int position, final JSONObject customData) {
        synchronized (this) {
            checkConnected();
            mRemoteMediaPlayer.setMediaInfo(media);
            final MediaQueueItem item = new MediaQueueItem(media);
            mMediaQueue = new MediaQueue(Collections.singletonList(item), item);
            mIdleReason = MediaStatus.IDLE_REASON_NONE;
            setPosition(position);
            mPlaybackStatus = autoPlay ? MediaStatus.PLAYER_STATE_PLAYING : MediaStatus.PLAYER_STATE_PAUSED;
        }
        for (final VideoCastConsumer consumer : mConsumers) {
            consumer.onMediaQueueUpdated(new ArrayList<MediaQueueItem>(mMediaQueue.getQueueItems()), mMediaQueue.getCurrentItem(), 0, false);
            consumer.onRemoteMediaPlayerMetadataUpdated();
        }
        statusUpdated();
    }

    public void play() {
        synchronized (this) {
            checkMedia();
            updateIdle();
            if (mPlaybackStatus == MediaStatus.PLAYER_STATE_PLAYING) {
                return;
            }
            setPosition(currentPosition());
            mPlaybackStatus = MediaStatus.PLAYER_STATE_PLAYING;
            mIdleReason = MediaStatus.IDLE_REASON_NONE;
        }
        statusUpdated();
    }

    public void pause() {
        synchronized (this) {
            checkMedia();
            updateIdle();
            if (mPlaybackStatus != MediaStatus.PLAYER_STATE_PLAYING) {
                return;
            }
            setPosition(currentPosition());
            mPlaybackStatus = MediaStatus.PLAYER_STATE_PAUSED;
        }
        statusUpdated();
    }

    public void seek(final int position) {
        synchronized (this) {
            checkMedia();
            setPosition(position);
        }
        statusUpdated();
    }

    public void stop() {
        synchronized (this) {
            checkConnected();
            setPosition(0);
            mPlaybackStatus = MediaStatus.PLAYER_STATE_IDLE;
            mIdleReason = MediaStatus.IDLE_REASON_CANCELED;
        }
        statusUpdated();
    }

    /**
     * Turns a volume key into a change of the receiver's volume by the increment (0 to 1).
     *
     * @return True when it was handled (a volume key while connected).
     */
    public boolean onDispatchVolumeKeyEvent(final KeyEvent event, final double volumeIncrement) {
        final int keyCode = event.getKeyCode();
        if (keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN) {
            return false;
        }
        final double volume;
        synchronized (this) {
            if (mDevice == null) {
                return false;
            }
            if (event.getAction() != KeyEvent.ACTION_DOWN) {
                return true;
            }
            final double delta = keyCode == KeyEvent.KEYCODE_VOLUME_UP ? volumeIncrement : -volumeIncrement;
            mVolume = Math.max(0, Math.min(1, mVolume + delta));
            volume = mVolume;
        }
        for (final VideoCastConsumer consumer : mConsumers) {
            consumer.onVolumeChanged(volume, volume == 0);
        }
        return true;
    }

    private void checkConnected() {
        if (mDevice == null) {
            throw new IllegalStateException("not connected to a cast device");
        }
    }

    private void checkMedia() {
        checkConnected();
        if (mRemoteMediaPlayer.getMediaInfo() == null) {
            throw new IllegalStateException("no media loaded");
        }
    }

    private void setPosition(final long position) {
        mPositionMs = Math.max(0, position);
        mPositionTakenAt = SystemClock.elapsedRealtime();
    }

    private long currentPosition() {
        if (mPlaybackStatus != MediaStatus.PLAYER_STATE_PLAYING) {
            return mPositionMs;
        }
        final long position = mPositionMs + SystemClock.elapsedRealtime() - mPositionTakenAt;
        final long duration = getMediaDuration();
        return duration > 0 ? Math.min(position, duration) : position;
    }

    /**
     * Media of a known duration that has played to its end is finished.
     */
    private void updateIdle() {
        final long duration = getMediaDuration();
        if (mPlaybackStatus == MediaStatus.PLAYER_STATE_PLAYING && duration > 0 && currentPosition() >= duration) {
            setPosition(duration);
            mPlaybackStatus = MediaStatus.PLAYER_STATE_IDLE;
            mIdleReason = MediaStatus.IDLE_REASON_FINISHED;
        }
    }

    private void statusUpdated() {
        for (final VideoCastConsumer consumer : mConsumers) {
            consumer.onRemoteMediaPlayerStatusUpdated();
        }
    }
}
