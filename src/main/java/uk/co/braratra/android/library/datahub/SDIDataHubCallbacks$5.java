package uk.co.braratra.android.library.datahub;

import android.support.annotation.Nullable;

import java.util.Collection;

import nz.co.jsalibrary.android.util.JSAArrayUtil;

import rx.functions.Action1;

import uk.co.braratra.android.library.eo.SDITrack;
import uk.co.braratra.android.library.eo.database.launcher.SDIDatabaseJobLauncher;

class SDIDataHubCallbacks$5 implements Action1<Collection<? extends SDITrack>> {
  final SDIDataHubCallbacks callbacks;

  SDIDataHubCallbacks$5(SDIDataHubCallbacks callbacks) {
    this.callbacks = callbacks;
  }

  @Override public void call(Collection<? extends SDITrack> tracks) {
    // An empty collection adds no ids and starts no service.
    if (tracks.size() == 0) return;
    SDIDataHubCallbacks.getApplicationModel(callbacks).get().getPurchaseSession().addPurchasedTrackIds(JSAArrayUtil.map(tracks, new JSAArrayUtil.MapFunction<SDITrack, Long>() {
      @Override @Nullable public Long apply(@Nullable SDITrack item) {
        // A null track aborts the whole mapping, so no ids are added and the service is not
        // started.
        if (item == null) throw new IllegalArgumentException("item cannot be null");
        return item.getId();
      }
    }));
    // Started only after the ids have been added to the purchase session.
    SDIDatabaseJobLauncher.UpdateSessionPurchasedDownloadQueueIntentService.start(SDIDataHubCallbacks.getContext(callbacks));
  }
}
