package uk.co.braratra.android.library.datahub;

import android.database.sqlite.SQLiteDatabase;

import java.util.Collection;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

import uk.co.braratra.android.library.eo.SDIRelease;
import uk.co.braratra.android.library.eo.SDITrack;

class SDIDataHubCallbacks$7 implements Observable.OnSubscribe<Collection<? extends SDITrack>> {
  final long releaseId;
  final SDIDataHubCallbacks callbacks;

  SDIDataHubCallbacks$7(SDIDataHubCallbacks callbacks, long releaseId) {
    this.callbacks = callbacks;
    this.releaseId = releaseId;
  }

  /**
   * Emits the tracks of one locker release from the readable database.
   */
  @Override public void call(Subscriber<? super Collection<? extends SDITrack>> subscriber) {
    try {
      SQLiteDatabase database = SDIDataHubCallbacks.getDbHelper(callbacks).get().getReadableDatabase();
      SDIRelease release = SDIRelease.findById(database, releaseId, 0);
      // A missing release is thrown here and reaches the subscriber through onError in the catch
      // below.
      if (release == null) throw new IllegalStateException("no locker release");
      List<SDITrack> tracks = SDITrack.findByReleaseId(database, release.getId());
      // Nothing is delivered to a subscriber that has already unsubscribed, either on success or
      // on error.
      if (subscriber.isUnsubscribed()) return;
      subscriber.onNext(tracks);
      subscriber.onCompleted();
    } catch (Throwable e) {
      if (subscriber.isUnsubscribed()) return;
      subscriber.onError(e);
    }
  }
}
