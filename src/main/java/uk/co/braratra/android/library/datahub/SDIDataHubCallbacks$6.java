package uk.co.braratra.android.library.datahub;

import rx.functions.Action1;

class SDIDataHubCallbacks$6 implements Action1<Throwable> {
  final long releaseId;
  final SDIDataHubCallbacks callbacks;

  SDIDataHubCallbacks$6(SDIDataHubCallbacks callbacks, long releaseId) {
    this.callbacks = callbacks;
    this.releaseId = releaseId;
  }

  /**
   * Only the release id is logged; the throwable itself is not recorded.
   */
  @Override public void call(Throwable error) {
    SDIDataHubCallbacks.getLogger(callbacks).get().logError("SDIDataHubCallbacks", "error downloading release after purchase: " + releaseId);
  }
}
