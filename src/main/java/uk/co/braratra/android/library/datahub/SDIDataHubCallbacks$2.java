package uk.co.braratra.android.library.datahub;

import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.concurrent.TimeUnit;

import nz.co.jsalibrary.android.ticket.callbacks.JSASimpleTicketCallbacks;

class SDIDataHubCallbacks$2 extends JSASimpleTicketCallbacks<Void> {
  /**
   * Set in onStarted and read in onComplete. The duration is only meaningful if onStarted ran
   * first.
   */
  private long syncStartTime;
  final SDIDataHubCallbacks callbacks;

  SDIDataHubCallbacks$2(SDIDataHubCallbacks callbacks, Looper looper) {
    super(looper);
    this.callbacks = callbacks;
  }

  @Override public void onStarted() {
    syncStartTime = System.currentTimeMillis();
    SDIDataHubCallbacks.getLogger(callbacks).get().d("SDIDataHubCallbacks", "locker tracks sync started");
    SDIDataHubCallbacks.getApplicationModel(callbacks).get().getSyncState().setLockerTracksSyncing(false);
    // startLockerSync runs after the syncing flag is set.
    SDIDataHubCallbacks.startLockerSync(callbacks);
  }

  @Override public void onError(@NonNull Throwable error) {
    SDIDataHubCallbacks.getLogger(callbacks).get().logException("SDIDataHubCallbacks", "error sync'ing locker tracks", error);
    // In every notifySyncResult call exactly one flag is true: the first on complete, the second
    // on cancel, the third on error.
    SDIDataHubCallbacks.notifySyncResult(callbacks, false, false, true);
  }

  @Override public void onComplete(@Nullable Void result) {
    // toSeconds truncates, so 125,900 ms is logged as 125 seconds.
    SDIDataHubCallbacks.getLogger(callbacks).get().d("SDIDataHubCallbacks", "locker tracks sync complete in: " + TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - syncStartTime) + " seconds");
    SDIDataHubCallbacks.getApplicationModel(callbacks).get().getSyncState().setLockerTracksSyncing(true);
    SDIDataHubCallbacks.notifySyncResult(callbacks, true, false, false);
  }

  @Override public void onCancelled() {
    SDIDataHubCallbacks.getLogger(callbacks).get().d("SDIDataHubCallbacks", "locker tracks sync cancelled");
    SDIDataHubCallbacks.notifySyncResult(callbacks, false, true, false);
  }
}
