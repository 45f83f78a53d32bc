package uk.co.braratra.android.library.datahub;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import nz.co.jsalibrary.android.tuple.JSATuple;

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
 * Searches tracks for query under the current library and your-music filters and emits the
 * matching playable items as one list.
 */
class SDIDatabaseHub$9 implements Observable.OnSubscribe<List<SDIPlayableItem>> {
    final SDIDatabaseHub hub;
    final String query;

    SDIDatabaseHub$9(SDIDatabaseHub hub, String query) {
        this.hub = hub;
        this.query = query;
    }

    @Override
    public void call(Subscriber<? super List<SDIPlayableItem>> subscriber) {
        try {
            if (subscriber.isUnsubscribed()) {
                return;
            }
            SQLiteDatabase readableDatabase = this.hub.mDbHelper.getReadableDatabase();
            List arrayList = new ArrayList();
            JSATuple searchQuery = SDITrack.buildSearchQuery(this.query, this.hub.mModel.getPreferencesModel().getLibraryFilter(), this.hub.mModel.getYourMusicModel().getYourMusicFilter());
            // When buildSearchQuery returns null there is no cursor, but an empty list is still
            // emitted.
            Cursor cursor = searchQuery != null ? readableDatabase.rawQuery((String) searchQuery.getFirst(), (String[]) searchQuery.getSecond()) : null;
            // A zero-row cursor is closed and dropped, so the loop only runs when there are rows.
            if (cursor != null && cursor.getCount() <= 0) {
                cursor.close();
                cursor = null;
            }
            if (cursor != null) {
                try {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        // Rows with unsupported media types are skipped without creating an item.
                        if (SDITrackUtil.isSupportedMediaType(cursor.getString(cursor.getColumnIndex("track_media_type")))) {
                            // column 5 is zero for tracks that come from the server
                            boolean isServerTrack = cursor.getInt(5) == 0;
                            SDITrack.CacheState cacheState = SDITrack.CacheState.fromString(cursor.getString(cursor.getColumnIndex("sditrack_cachestate")), SDITrack.CacheState.NO_TRACK_CACHED);
                            Date releaseDate = SDIRelease.parseDate(cursor.getString(12));
                            boolean flagged = SDITrack.intToBoolean(cursor.getInt(21));
                            SDIPlayQueueItem item;
                            if (isServerTrack) {
                                // The column indices are positional and must match the column
                                // order of the query built by buildSearchQuery.
                                item = new SDIServerPlayQueueItem(cursor.getLong(0), cursor.getLong(1), cursor.getString(2), cursor.getString(16), cursor.getString(17), cacheState, cursor.getLong(3), cursor.getLong(4), cursor.getString(6), cursor.getLong(10), cursor.getLong(14), cursor.getString(9), cursor.getString(8), cursor.getString(18), releaseDate, cursor.getInt(cursor.getColumnIndex("sdirelease_available")) != 0, flagged);
                            } else {
                                item = new SDILocalPlayQueueItem(cursor.getLong(0), cursor.getLong(1), cursor.getString(2), cursor.getString(17), cursor.getLong(3), cursor.getLong(4), cursor.getString(6), cursor.getLong(10), cursor.getString(9));
                            }
                            arrayList.add(item);
                            // This is checked only after an item is added, so skipped rows never
                            // stop the loop.
                            if (subscriber.isUnsubscribed()) {
                                break;
                            }
                        }
                        cursor.moveToNext();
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
            // Exceptions, including cursor read errors, become onError while the subscriber is
            // still subscribed.
            if (!subscriber.isUnsubscribed()) {
                subscriber.onError(e);
            }
        }
    }
}
