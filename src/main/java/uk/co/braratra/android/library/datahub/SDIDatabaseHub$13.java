package uk.co.braratra.android.library.datahub;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Random;

import rx.Observable;
import rx.Subscriber;

import uk.co.braratra.android.library.eo.SDIRelease;
import uk.co.braratra.android.library.eo.SDITrack;
import uk.co.braratra.android.library.ui.helper.SDILocalPlayQueueItem;
import uk.co.braratra.android.library.ui.helper.SDIPlayQueueItem;
import uk.co.braratra.android.library.ui.helper.SDIPlayableItem;
import uk.co.braratra.android.library.ui.helper.SDIServerPlayQueueItem;
import uk.co.braratra.android.library.util.SDITrackUtil;

/**
 * Emits up to 50 distinct tracks picked at random from the whole library, in the order they were
 * drawn.
 */
class SDIDatabaseHub$13 implements Observable.OnSubscribe<List<SDIPlayableItem>> {
    final SDIDatabaseHub hub;

    SDIDatabaseHub$13(SDIDatabaseHub hub) {
        this.hub = hub;
    }

    /**
     * Picks a random index below maxIndex, stepping past indices that are already in usedIndices.
     */
    private int pickUnusedIndex(@NonNull List<Integer> usedIndices, int maxIndex) {
        // This draws from 0 to maxIndex - size - 1, then walks upward over the used indices. The
        // result is the first unused index at or above the draw and is always below maxIndex.
        // Example: with used {1, 2} and maxIndex 5, a draw of 1 becomes 3. maxIndex must exceed
        // the used count, or nextInt throws.
        List<Integer> sortedIndices = new ArrayList<>(usedIndices);
        int size = sortedIndices.size();
        int randomIndex = new Random().nextInt(maxIndex - size);
        // Sorting is required because the single upward pass only skips a run of used indices when
        // it meets them in ascending order.
        Collections.sort(sortedIndices);
        for (int i = 0; i < sortedIndices.size(); i++) {
            if (sortedIndices.get(i).intValue() == randomIndex) {
                randomIndex++;
            }
        }
        return randomIndex;
    }

    @NonNull
    private List<Integer> randomIndices(int size, int maxIndex) {
        // Returns size distinct positions below maxIndex, in draw order. size must not exceed
        // maxIndex.
        List<Integer> randomIndices = new ArrayList(size);
        for (int i = 0; i < size; i++) {
            randomIndices.add(Integer.valueOf(pickUnusedIndex(randomIndices, maxIndex)));
        }
        return randomIndices;
    }

    @Override
    public void call(Subscriber<? super List<SDIPlayableItem>> subscriber) {
        try {
            if (subscriber.isUnsubscribed()) {
                return;
            }
            SQLiteDatabase readableDatabase = this.hub.mDbHelper.getReadableDatabase();
            List arrayList = new ArrayList();
            Cursor cursor = SDITrack.queryAllTracks(readableDatabase, this.hub.mModel.getPreferencesModel().getLibraryFilter(), true);
            if (cursor != null && cursor.getCount() <= 0) {
                cursor.close();
                cursor = null;
            }
            if (cursor != null) {
                // At most 50 rows are drawn. With 30 rows, all 30 positions are drawn in random
                // order.
                List<Integer> randomIndices = randomIndices(cursor.getCount() > 50 ? 50 : cursor.getCount(), cursor.getCount());
                try {
                    for (int i = 0; i < randomIndices.size(); i++) {
                        // Rows are visited in draw order, not in cursor order.
                        cursor.moveToPosition(randomIndices.get(i).intValue());
                        // Unsupported media types are skipped after the draw, so fewer than 50
                        // items can be returned.
                        if (SDITrackUtil.isSupportedMediaType(cursor.getString(cursor.getColumnIndex("track_media_type")))) {
                            // column 5 is zero for tracks that come from the server
                            boolean isServerTrack = cursor.getInt(5) == 0;
                            SDITrack.CacheState cacheState = SDITrack.CacheState.fromString(cursor.getString(cursor.getColumnIndex("sditrack_cachestate")), SDITrack.CacheState.NO_TRACK_CACHED);
                            Date releaseDate = SDIRelease.parseDate(cursor.getString(12));
                            boolean flagged = SDITrack.intToBoolean(cursor.getInt(21));
                            SDIPlayQueueItem item;
                            if (isServerTrack) {
                                // The column indices are positional and tied to the column order
                                // returned by queryAllTracks.
                                item = new SDIServerPlayQueueItem(cursor.getLong(0), cursor.getLong(1), cursor.getString(2), cursor.getString(16), cursor.getString(17), cacheState, cursor.getLong(3), cursor.getLong(4), cursor.getString(6), cursor.getLong(10), cursor.getLong(14), cursor.getString(9), cursor.getString(8), cursor.getString(18), releaseDate, cursor.getInt(cursor.getColumnIndex("sdirelease_available")) != 0, flagged);
                            } else {
                                item = new SDILocalPlayQueueItem(cursor.getLong(0), cursor.getLong(1), cursor.getString(2), cursor.getString(17), cursor.getLong(3), cursor.getLong(4), cursor.getString(6), cursor.getLong(10), cursor.getString(9));
                            }
                            arrayList.add(item);
                            if (subscriber.isUnsubscribed()) {
                                break;
                            }
                        }
                    }
                } finally {
                    cursor.close();
                }
            }
            if (!subscriber.isUnsubscribed()) {
                ((Subscriber) subscriber).onNext(arrayList);
            }
            if (!subscriber.isUnsubscribed()) {
                subscriber.onCompleted();
            }
        } catch (Exception e) {
            if (!subscriber.isUnsubscribed()) {
                subscriber.onError(e);
            }
        }
    }
}
