package uk.co.braratra.android.library.datahub;

import android.app.AlarmManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rx.Single;
import rx.SingleSubscriber;

import uk.co.braratra.android.library.eo.SDIGenre;
import uk.co.braratra.android.library.service.SDIGenresUpdater;

/**
 * Emits all cached genres, or an IOException when none can be had even after a forced refresh.
 */
class SDIDataHub$1 implements Single.OnSubscribe<List<? extends SDIGenre>> {
  final SDIDataHub hub;

  SDIDataHub$1(SDIDataHub hub) {
    this.hub = hub;
  }

  @Override public void call(SingleSubscriber<? super List<? extends SDIGenre>> subscriber) {
    // A cache younger than 30 days counts as fresh: 86,400,000 ms × 30 = 2,592,000,000 ms, which
    // only fits because INTERVAL_DAY is a long.
    boolean success = new SDIGenresUpdater(SDIDataHub.getContext(hub)).ensureGenresFresh(AlarmManager.INTERVAL_DAY * 30);
    List<SDIGenre> genres;
    if (success) {
      genres = SDIGenre.getAll();
    } else {
      genres = new ArrayList<SDIGenre>();
    }
    // attempt to force update if no cached genres
    if (success && genres.size() == 0) success = new SDIGenresUpdater(SDIDataHub.getContext(hub)).refreshGenres();
    // Re-read only after a successful refresh; a failed refresh leaves the list empty and ends in
    // onError.
    if (success && genres.size() == 0) genres = SDIGenre.getAll();
    if (genres.size() != 0) subscriber.onSuccess(genres);
    else subscriber.onError(new IOException("unable to retrieve genres"));
  }
}
