package uk.co.braratra.android.library.datahub;

import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

import uk.co.braratra.android.library.eo.SDITrack;
import uk.co.braratra.android.library.ui.helper.SDIPlayableItem;
import uk.co.braratra.android.library.ui.helper.SDIServerPlayQueueItem;

/**
 * Emits the cached tracks among the 50 latest tracks as server items.
 */
class SDIDatabaseHub$7 implements Observable.OnSubscribe<List<SDIPlayableItem>> {
    final SDIDatabaseHub hub;

    SDIDatabaseHub$7(SDIDatabaseHub hub) {
        this.hub = hub;
    }

    @Override
    public void call(Subscriber<? super List<SDIPlayableItem>> subscriber) {
        List arrayList = new ArrayList();
        // The limit of 50 applies before the cache check below, so fewer than 50 items can be
        // returned.
        Cursor cursor = SDITrack.queryLatestTracks(this.hub.mDbHelper.getReadableDatabase(), 50);
        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String imageUrl;
                // A stored image URL in column 13 takes precedence. Otherwise a URL is built from
                // columns 10 and 14.
                if (!TextUtils.isEmpty(cursor.getString(13))) {
                    imageUrl = cursor.getString(13);
                } else {
                    imageUrl = SDITrack.buildImageUrl(cursor.getString(10), Integer.toString(cursor.getInt(14)));
                }
                SDITrack.CacheState cacheState = SDITrack.CacheState.fromString(cursor.getString(15), SDITrack.CacheState.NO_TRACK_CACHED);
                // only cached tracks are listed
                if (cacheState.isCached()) {
                    // The release date is fixed at the epoch, Date(0), because none is read from
                    // this cursor.
                    arrayList.add(new SDIServerPlayQueueItem(cursor.getLong(0), cursor.getLong(1), cursor.getString(2), cursor.getString(11), cursor.getString(12), cacheState, cursor.getLong(3), cursor.getLong(4), cursor.getString(16), cursor.getLong(17), cursor.getLong(9), cursor.getString(6), cursor.getString(8), imageUrl, new Date(0L), cursor.getInt(cursor.getColumnIndex("sdirelease_available")) != 0, SDITrack.intToBoolean(cursor.getInt(20))));
                }
                cursor.moveToNext();
            }
        } finally {
            cursor.close();
        }
        if (subscriber.isUnsubscribed()) {
            return;
        }
        ((Subscriber) subscriber).onNext(arrayList);
        subscriber.onCompleted();
    }
}
