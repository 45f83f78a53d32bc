package uk.co.braratra.android.library.datahub;

import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import nz.co.jsalibrary.android.ticket.callbacks.JSASimpleTicketCallbacks;

/**
 * Callbacks for a locker release sync. Their shape matches the single-track callbacks, with no
 * track id.
 */
class SDIDataHubCallbacks$4 extends JSASimpleTicketCallbacks<Void> {
  final boolean forceUpdate;
  final long releaseId;
  final SDIDataHubCallbacks callbacks;

  SDIDataHubCallbacks$4(SDIDataHubCallbacks callbacks, Looper looper, boolean forceUpdate, long releaseId) {
    super(looper);
    this.callbacks = callbacks;
    this.forceUpdate = forceUpdate;
    this.releaseId = releaseId;
  }

  @Override public void onStarted() {
    SDIDataHubCallbacks.getLogger(callbacks).get().d("SDIDataHubCallbacks", "locker release sync started");
    SDIDataHubCallbacks.startLockerSync(callbacks);
  }

  @Override public void onError(@NonNull Throwable error) {
    SDIDataHubCallbacks.getLogger(callbacks).get().logException("SDIDataHubCallbacks", "error sync'ing locker release", error);
    SDIDataHubCallbacks.notifySyncResult(callbacks, false, false, true);
  }

  @Override public void onComplete(@Nullable Void result) {
    SDIDataHubCallbacks.getLogger(callbacks).get().d("SDIDataHubCallbacks", "locker release sync complete");
    SDIDataHubCallbacks.finishLockerSync(callbacks);
    // -1 is passed in the place where the track callbacks pass their track id.
    if (forceUpdate) SDIDataHubCallbacks.refreshLockerTracks(callbacks, -1, releaseId);
    // Success is reported after the refresh, whether or not the refresh ran.
    SDIDataHubCallbacks.notifySyncResult(callbacks, true, false, false);
  }

  @Override public void onCancelled() {
    SDIDataHubCallbacks.getLogger(callbacks).get().d("SDIDataHubCallbacks", "locker release sync cancelled");
    SDIDataHubCallbacks.notifySyncResult(callbacks, false, true, false);
  }
}
