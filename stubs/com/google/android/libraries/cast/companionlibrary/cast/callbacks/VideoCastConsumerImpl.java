// Stand-in for the Cast Companion Library's
// com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumerImpl (not served):
// a VideoCastConsumer that does nothing unless overridden.
package com.google.android.libraries.cast.companionlibrary.cast.callbacks;

import android.support.v7.media.MediaRouter;
import android.view.View;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.common.ConnectionResult;

import org.json.JSONObject;

import java.util.List;

/**
 * This stub implements VideoCastConsumer directly, while the Cast Companion Library's class
 * extends BaseCastConsumerImpl, which holds the empty connection callbacks.
 */
public class VideoCastConsumerImpl implements VideoCastConsumer {

    @Override
    public void onConnected() {
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onConnectionSuspended(final int cause) {
    }

    @Override
    public void onConnectionFailed(final ConnectionResult result) {
    }

    @Override
    public void onCastDeviceDetected(final MediaRouter.RouteInfo info) {
    }

    @Override
    public void onApplicationConnected(final ApplicationMetadata appMetadata, final String sessionId, final boolean wasLaunched) {
    }

    @Override
    public void onApplicationDisconnected(final int errorCode) {
    }

    @Override
    public void onApplicationStopFailed(final int errorCode) {
    }

    @Override
    public void onApplicationStatusChanged(final String appStatus) {
    }

    @Override
    public void onVolumeChanged(final double value, final boolean isMute) {
    }

    @Override
    public void onRemoteMediaPlayerStatusUpdated() {
    }

    @Override
    public void onRemoteMediaPlayerMetadataUpdated() {
    }

    @Override
    public void onMediaQueueUpdated(final List<MediaQueueItem> queueItems, final MediaQueueItem item, final int repeatMode, final boolean shuffle) {
    }

    @Override
    public void onDataMessageReceived(final String message) {
    }

    @Override
    public void onUpcomingPlayClicked(final View view, final MediaQueueItem upcomingItem) {
    }

    @Override
    public void onUpcomingStopClicked(final View view, final MediaQueueItem upcomingItem) {
    }

    @Override
    public void onFailed(final int resourceId, final int statusCode) {
    }

    @Override
    public void onFailed(final int resourceId, final int statusCode, final JSONObject customData) {
    }
}
