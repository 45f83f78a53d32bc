package uk.co.braratra.android.library.datahub;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

import uk.co.braratra.android.library.eo.SDIFormat;
import uk.co.braratra.android.library.eo.SDITrack;
import uk.co.braratra.android.library.eo.SDITrackFormat;

/**
 * Collects the distinct formats of all given tracks, keeping the order in which they are first
 * seen, and emits them as one list.
 */
class SDIDatabaseHub$1 implements Observable.OnSubscribe<List<SDIFormat>> {
    final SDIDatabaseHub hub;
    final List tracks;

    SDIDatabaseHub$1(SDIDatabaseHub hub, List list) {
        this.hub = hub;
        this.tracks = list;
    }

    @Override
    public void call(Subscriber<? super List<SDIFormat>> subscriber) {
        List<SDIFormat> uniqueFormats = new ArrayList();
        for (SDITrack track : (List<SDITrack>) this.tracks) {
            // The list is raw and each element is cast to SDITrack. An element of another type
            // throws ClassCastException.
            for (SDIFormat format : SDITrackFormat.getFormats(this.hub.mDbHelper.getReadableDatabase(), track.getId())) {
                // Duplicates are found with equals through contains, so a format shared by several
                // tracks appears once.
                if (!uniqueFormats.contains(format)) {
                    uniqueFormats.add(format);
                }
            }
        }
        subscriber.onNext(uniqueFormats);
        subscriber.onCompleted();
    }
}
