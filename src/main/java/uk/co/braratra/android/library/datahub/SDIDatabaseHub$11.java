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

/**
 * Emits the tracks of the releases that match releaseId under the current library and your-music
 * filters, as one list.
 */
class SDIDatabaseHub$11 implements Observable.OnSubscribe<List<SDIPlayableItem>> {
    final SDIDatabaseHub hub;
    final String releaseId;

    SDIDatabaseHub$11(SDIDatabaseHub hub, String releaseId) {
        this.hub = hub;
        this.releaseId = releaseId;
    }

    @Override
    public void call(Subscriber<? super List<SDIPlayableItem>> subscriber) {
        try {
            if (subscriber.isUnsubscribed()) {
                return;
            }
            SQLiteDatabase readableDatabase = this.hub.mDbHelper.getReadableDatabase();
            List arrayList = new ArrayList();
            JSATuple searchQuery = SDIRelease.buildSearchQuery(this.releaseId, this.hub.mModel.getPreferencesModel().getLibraryFilter(), this.hub.mModel.getYourMusicModel().getYourMusicFilter());
            // A null query yields no cursor, and the subscriber still receives an empty list.
            Cursor cursor = searchQuery != null ? readableDatabase.rawQuery((String) searchQuery.getFirst(), (String[]) searchQuery.getSecond()) : null;
            // A zero-row cursor is closed at once and treated like no cursor, so the loop below
            // only runs when there are rows.
            if (cursor != null && cursor.getCount() <= 0) {
                cursor.close();
                cursor = null;
            }
            if (cursor != null) {
                try {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        // Column 3 of the release row selects the tagged tracks. The release date
                        // is parsed once per row and shared by all its tracks.
                        List<SDITrack.TaggedTrack> taggedTracks = SDITrack.getTaggedTracks(readableDatabase, cursor.getLong(3));
                        Date releaseDate = SDIRelease.parseDate(cursor.getString(11));
                        for (SDITrack.TaggedTrack taggedTrack : taggedTracks) {
                            int source = taggedTrack.getSource();
                            SDITrack.CacheState cacheState = taggedTrack.getCacheState();
                            SDIPlayQueueItem item;
                            // A source of 0 marks a server track. Any other value builds a local
                            // item.
                            if (source == 0) {
                                item = new SDIServerPlayQueueItem(taggedTrack.getId(), taggedTrack.getServerId(), taggedTrack.getTitle(), taggedTrack.getVersion(), taggedTrack.getFilePath(), cacheState, taggedTrack.getDuration(), taggedTrack.getTrackNumber(), cursor.getString(0), -1L, -1L, taggedTrack.getArtistName(), cursor.getString(12), taggedTrack.getImageUrl(), releaseDate, true, taggedTrack.isFlagged());
                            } else {
                                item = new SDILocalPlayQueueItem(taggedTrack.getId(), taggedTrack.getLocalId(), taggedTrack.getTitle(), taggedTrack.getFilePath(), taggedTrack.getDuration(), taggedTrack.getTrackNumber(), cursor.getString(0), cursor.getLong(2), taggedTrack.getArtistName());
                            }
                            arrayList.add(item);
                        }
                        // Unsubscribe is checked once per release, so all tracks of the current
                        // release are added first.
                        if (subscriber.isUnsubscribed()) {
                            break;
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
            if (!subscriber.isUnsubscribed()) {
                subscriber.onError(e);
            }
        }
    }
}
