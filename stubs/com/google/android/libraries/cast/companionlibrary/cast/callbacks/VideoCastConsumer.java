// Stand-in for the Cast Companion Library's
// com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumer (not served): told
// by the cast manager what happens to the cast device, the receiver application and its media.
package com.google.android.libraries.cast.companionlibrary.cast.callbacks;

import android.support.v7.media.MediaRouter;
import android.view.View;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.common.ConnectionResult;

import org.json.JSONObject;

import java.util.List;

public interface VideoCastConsumer {

    void onConnected();

    void onDisconnected();

    void onConnectionSuspended(int cause);

    void onConnectionFailed(ConnectionResult result);

    void onCastDeviceDetected(MediaRouter.RouteInfo info);

    void onApplicationConnected(ApplicationMetadata appMetadata, String sessionId, boolean wasLaunched);

    void onApplicationDisconnected(int errorCode);

    void onApplicationStopFailed(int errorCode);

    void onApplicationStatusChanged(String appStatus);

    void onVolumeChanged(double value, boolean isMute);

    void onRemoteMediaPlayerStatusUpdated();

    void onRemoteMediaPlayerMetadataUpdated();

    void onMediaQueueUpdated(List<MediaQueueItem> queueItems, MediaQueueItem item, int repeatMode, boolean shuffle);

    void onDataMessageReceived(String message);

    void onUpcomingPlayClicked(View view, MediaQueueItem upcomingItem);

    void onUpcomingStopClicked(View view, MediaQueueItem upcomingItem);

    /**
     * A request failed.
     */
    void onFailed(int resourceId, int statusCode);

    /**
     * A request that carried custom data failed.
     */
    void onFailed(int resourceId, int statusCode, JSONObject customData);
}
