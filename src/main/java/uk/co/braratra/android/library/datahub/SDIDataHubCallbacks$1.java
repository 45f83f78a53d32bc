package uk.co.braratra.android.library.datahub;

import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import nz.co.jsalibrary.android.ticket.callbacks.JSASimpleTicketCallbacks;

/**
 * Callbacks for the local-tracks sync, delivered on the given looper.
 */
class SDIDataHubCallbacks$1 extends JSASimpleTicketCallbacks<Void> {
  final SDIDataHubCallbacks callbacks;

  SDIDataHubCallbacks$1(SDIDataHubCallbacks callbacks, Looper looper) {
    super(looper);
    this.callbacks = callbacks;
  }

  @Override public void onStarted() {
    SDIDataHubCallbacks.getLogger(callbacks).get().d("SDIDataHubCallbacks", "local tracks sync started");
    // The syncing flag is set to false at start and to true only in onComplete. On error or cancel
    // it keeps the value set here.
    SDIDataHubCallbacks.getApplicationModel(callbacks).get().getSyncState().setLocalTracksSyncing(false);
  }

  @Override public void onError(@NonNull Throwable error) {
    SDIDataHubCallbacks.getLogger(callbacks).get().logException("SDIDataHubCallbacks", "error sync'ing local tracks", error);
  }

  @Override public void onComplete(@Nullable Void result) {
    SDIDataHubCallbacks.getLogger(callbacks).get().d("SDIDataHubCallbacks", "local tracks sync complete");
    SDIDataHubCallbacks.getApplicationModel(callbacks).get().getSyncState().setLocalTracksSyncing(true);
  }

  @Override public void onCancelled() {
    SDIDataHubCallbacks.getLogger(callbacks).get().d("SDIDataHubCallbacks", "local tracks sync cancelled");
  }
}
