package uk.co.braratra.android.library.service;

import android.content.Intent;

import uk.co.braratra.android.library.ui.helper.SDIOneShotPlayableItem;
import uk.co.braratra.android.library.ui.helper.SDIPlayableItem;

/**
 * Dispatches a broadcast by its action name. Any other action is ignored.
 */
class BroadcastActionRunnable implements Runnable {
    final SDIPlayerService service;
    final String action;
    final Intent intent;

    BroadcastActionRunnable(SDIPlayerService service, String action, Intent intent) {
        this.service = service;
        this.action = action;
        this.intent = intent;
    }

    @Override
    public void run() {
        if (this.action.equals("media_files_scanned")) {
            SDIPlayableItem item = this.service.getCurrentPlayableItem();
            // Only one-shot items are refreshed after a media scan.
            if (item != null && item instanceof SDIOneShotPlayableItem) {
                SDIPlayerService.updatePlaybackMetadata(this.service);
                this.service.updateNotification();
            }
        } else if (this.action.equals("track_cache_state_updated")) {
            // Gives -1 when the extra is missing.
            long trackId = this.intent.getLongExtra("broadcast_extra_track_id", -1);

            SDIPlayableItem item = SDIPlayerService.findQueueItem(this.service, trackId);

            // Only items still found in the queue are renovated.
            if (item != null) {
                SDIPlayerService.renovateItem(this.service, item, this.intent);
            }
        } else if (this.action.equals("network_state_changed")) {
            this.service.onNetworkStateChanged();
        }
    }


}
