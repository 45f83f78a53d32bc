package uk.co.braratra.android.library.datahub;

import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import nz.co.jsalibrary.android.ticket.callbacks.JSASimpleTicketCallbacks;

/**
 * Callbacks for a single-track locker sync. The track id, release id and force flag are fixed when
 * the callbacks are created.
 */
class SDIDataHubCallbacks$3 extends JSASimpleTicketCallbacks<Void> {
  final boolean forceUpdate;
  final long releaseId;
  final SDIDataHubCallbacks callbacks;
  final long trackId;

  SDIDataHubCallbacks$3(SDIDataHubCallbacks callbacks, Looper looper, boolean forceUpdate, long trackId, long releaseId) {
    super(looper);
    this.callbacks = callbacks;
    this.forceUpdate = forceUpdate;
    this.trackId = trackId;
    this.releaseId = releaseId;
  }

  @Override public void onStarted() {
    SDIDataHubCallbacks.getLogger(callbacks).get().d("SDIDataHubCallbacks", "locker track sync started");
    SDIDataHubCallbacks.startLockerSync(callbacks);
  }

  @Override public void onError(@NonNull Throwable error) {
    SDIDataHubCallbacks.getLogger(callbacks).get().logException("SDIDataHubCallbacks", "error sync'ing locker track", error);
    SDIDataHubCallbacks.notifySyncResult(callbacks, false, false, true);
  }

  @Override public void onComplete(@Nullable Void result) {
    SDIDataHubCallbacks.getLogger(callbacks).get().d("SDIDataHubCallbacks", "locker track sync complete");
    // finishLockerSync runs before the optional refresh and the result notification. Only
    // onComplete calls it.
    SDIDataHubCallbacks.finishLockerSync(callbacks);
    // The refresh happens only when forceUpdate is set. The notification is sent either way.
    if (forceUpdate) SDIDataHubCallbacks.refreshLockerTracks(callbacks, trackId, releaseId);
    SDIDataHubCallbacks.notifySyncResult(callbacks, true, false, false);
  }

  @Override public void onCancelled() {
    SDIDataHubCallbacks.getLogger(callbacks).get().d("SDIDataHubCallbacks", "locker track sync cancelled");
    SDIDataHubCallbacks.notifySyncResult(callbacks, false, true, false);
  }
}
