package uk.co.braratra.android.library.datahub;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

import uk.co.braratra.android.library.eo.SDIArtist;
import uk.co.braratra.android.library.eo.SDITrack;
import uk.co.braratra.android.library.ui.helper.SDILocalPlayQueueItem;
import uk.co.braratra.android.library.ui.helper.SDIPlayQueueItem;
import uk.co.braratra.android.library.ui.helper.SDIPlayableItem;
import uk.co.braratra.android.library.ui.helper.SDIServerPlayQueueItem;

/**
 * Emits every track of the artists that match artistId under the current library and your-music
 * filters, as one list.
 */
class SDIDatabaseHub$10 implements Observable.OnSubscribe<List<SDIPlayableItem>> {
    final SDIDatabaseHub hub;
    final String artistId;

    SDIDatabaseHub$10(SDIDatabaseHub hub, String artistId) {
        this.hub = hub;
        this.artistId = artistId;
    }

    @Override
    public void call(Subscriber<? super List<SDIPlayableItem>> subscriber) {
        try {
            // If the subscriber is already gone, this returns without any signal.
            if (subscriber.isUnsubscribed()) {
                return;
            }
            SQLiteDatabase readableDatabase = this.hub.mDbHelper.getReadableDatabase();
            List arrayList = new ArrayList();
            Cursor artistCursor = SDIArtist.queryArtists(readableDatabase, this.artistId, this.hub.mModel.getPreferencesModel().getLibraryFilter(), this.hub.mModel.getYourMusicModel().getYourMusicFilter());
            try {
                // When no artist matches, the stream completes without a list. The finally block
                // still closes the cursor.
                if (artistCursor == null || !artistCursor.moveToFirst()) {
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onCompleted();
                    }
                    return;
                }
                // Ids and names are stored by cursor position, so both arrays line up index for
                // index with the artists queried below.
                long[] artistIds = new long[artistCursor.getCount()];
                String[] artistNames = new String[artistCursor.getCount()];
                artistCursor.moveToFirst();
                while (!artistCursor.isAfterLast()) {
                    int position = artistCursor.getPosition();
                    artistIds[position] = artistCursor.getLong(artistCursor.getColumnIndex("_id"));
                    artistNames[position] = artistCursor.getString(artistCursor.getColumnIndex("name"));
                    artistCursor.moveToNext();
                }
                for (int i = 0; i < artistIds.length; i++) {
                    Cursor trackCursor = SDITrack.queryArtistTracks(readableDatabase, artistIds[i]);
                    try {
                        // An artist without tracks adds nothing to the list.
                        if (trackCursor == null || !trackCursor.moveToFirst() || trackCursor.getCount() == 0) {
                            if (!subscriber.isUnsubscribed()) {
                                subscriber.onCompleted();
                            }
                        } else {
                            trackCursor.moveToFirst();
                            while (!trackCursor.isAfterLast()) {
                                // column 5 is zero for tracks that come from the server
                                boolean isServerTrack = trackCursor.getInt(5) == 0;
                                // NO_TRACK_CACHED is the fallback passed for the cache state
                                // column.
                                SDITrack.CacheState cacheState = SDITrack.CacheState.fromString(trackCursor.getString(trackCursor.getColumnIndex("sditrack_cachestate")), SDITrack.CacheState.NO_TRACK_CACHED);
                                boolean flagged = SDITrack.intToBoolean(trackCursor.getInt(14));
                                SDIPlayQueueItem item;
                                if (isServerTrack) {
                                    // The column indices are positional and depend on the column
                                    // order returned by queryArtistTracks. Reordering that query
                                    // changes every item built here.
                                    item = new SDIServerPlayQueueItem(trackCursor.getLong(0), trackCursor.getLong(1), trackCursor.getString(2), trackCursor.getString(9), trackCursor.getString(13), cacheState, trackCursor.getLong(3), trackCursor.getLong(4), trackCursor.getString(6), artistIds[i], -1L, artistNames[i], trackCursor.getString(8), null, null, true, flagged);
                                } else {
                                    item = new SDILocalPlayQueueItem(trackCursor.getLong(0), trackCursor.getLong(1), trackCursor.getString(2), trackCursor.getString(13), trackCursor.getLong(3), trackCursor.getLong(4), trackCursor.getString(6), artistIds[i], artistNames[i]);
                                }
                                arrayList.add(item);
                                // This is checked after each added row, so an unsubscribe stops
                                // reading the current artist's tracks.
                                if (subscriber.isUnsubscribed()) {
                                    break;
                                }
                                trackCursor.moveToNext();
                            }
                        }
                    } finally {
                        // trackCursor can be null, so the close is guarded.
                        if (trackCursor != null) {
                            trackCursor.close();
                        }
                    }
                }
            } finally {
                if (artistCursor != null) {
                    artistCursor.close();
                }
            }
            if (!subscriber.isUnsubscribed()) {
                ((Subscriber) subscriber).onNext(arrayList);
            }
            if (!subscriber.isUnsubscribed()) {
                subscriber.onCompleted();
            }
        } catch (Exception e) {
            // Any failure, including a query error, reaches the subscriber only while it is still
            // subscribed.
            if (!subscriber.isUnsubscribed()) {
                subscriber.onError(e);
            }
        }
    }
}
