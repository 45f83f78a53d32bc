package uk.co.braratra.android.library.datahub;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.android.volley.RequestQueue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Random;

import nz.co.jsalibrary.android.tuple.JSATuple;

import rx.Observable;
import rx.Subscriber;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.eo.SDIArtist;
import uk.co.braratra.android.library.eo.SDIDbHelper;
import uk.co.braratra.android.library.eo.SDIFormat;
import uk.co.braratra.android.library.eo.SDIPlaylist;
import uk.co.braratra.android.library.eo.SDIPlaylistTrack;
import uk.co.braratra.android.library.eo.SDIRelease;
import uk.co.braratra.android.library.eo.SDITrack;
import uk.co.braratra.android.library.eo.SDITrackFormat;
import uk.co.braratra.android.library.eo.database.job.SDIDeleteTracksJob;
import uk.co.braratra.android.library.imageloader.SDIImageLoader;
import uk.co.braratra.android.library.model.SDIPreferencesModel;
import uk.co.braratra.android.library.model.SDIYourMusicModel;
import uk.co.braratra.android.library.playlist.SDIDataPlaylist;
import uk.co.braratra.android.library.playlist.SDIDataPlaylistCursor;
import uk.co.braratra.android.library.playlist.SDIDataPlaylistTrack;
import uk.co.braratra.android.library.playlist.SDIDataPlaylistTrackCursor;
import uk.co.braratra.android.library.playlist.SDIPlayableDataPlaylistTrack;
import uk.co.braratra.android.library.service.auto.SDIVoiceSearchState;
import uk.co.braratra.android.library.shop.SDIShopHelper;
import uk.co.braratra.android.library.ui.helper.SDILocalPlayQueueItem;
import uk.co.braratra.android.library.ui.helper.SDIPlayQueueItem;
import uk.co.braratra.android.library.ui.helper.SDIPlayableItem;
import uk.co.braratra.android.library.ui.helper.SDIServerPlayQueueItem;
import uk.co.braratra.android.library.util.SDITrackUtil;

/**
 * The data the hub takes from the database, each query as an Observable that runs when subscribed
 * (callers choose the scheduler): library searches and playable track lists, playlists, formats,
 * the voice search state; and the clearing of the shop's data.
 */
public class SDIDatabaseHub {

    SDIDbHelper mDbHelper;
    SDIApplicationModel mModel;
    SDINetworkHub mNetworkHub;
    SDIImageLoader mImageLoader;
    RequestQueue mRequestQueue;

    private final Context mContext;

    public SDIDatabaseHub(final Context context) {
        mContext = context;
    }

    /**
     * Collects the distinct formats of all given tracks, keeping the order in which they are first
     * seen, and emits them as one list.
     */
    public Observable<List<SDIFormat>> getTrackFormats(final List tracks) {
        final SDIDatabaseHub hub = this;
        return Observable.create(new Observable.OnSubscribe<List<SDIFormat>>() {

            @Override
            public void call(Subscriber<? super List<SDIFormat>> subscriber) {
                List<SDIFormat> uniqueFormats = new ArrayList();
                for (SDITrack track : (List<SDITrack>) tracks) {
                    // The list is raw and each element is cast to SDITrack. An element of another type
                    // throws ClassCastException.
                    for (SDIFormat format : SDITrackFormat.getFormatsForTrack(hub.mDbHelper.getReadableDatabase(), track.getId())) {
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
        });
    }

    /**
     * Emits all playable tracks of one playlist under the given filter models. The cursor is read in
     * full before the subscription is checked.
     */
    public Observable<List<SDIPlayableDataPlaylistTrack>> getPlaylistTracks(final Long playlistId, final SDIPreferencesModel preferencesModel, final SDIYourMusicModel yourMusicModel) {
        final SDIDatabaseHub hub = this;
        return Observable.create(new Observable.OnSubscribe<List<SDIPlayableDataPlaylistTrack>>() {

            @Override
            public void call(Subscriber<? super List<SDIPlayableDataPlaylistTrack>> subscriber) {
                List arrayList = new ArrayList();
                // playlistId is unboxed here, so a null id throws NullPointerException. Query exceptions
                // are not caught and leave call.
                SDIDataPlaylistTrackCursor cursor = SDIPlaylistTrack.queryPlaylistTracks(SDIApplication.getInstance().getApplicationContext(), hub.mDbHelper.getReadableDatabase(), playlistId.longValue(), SDITrack.isLocalMusicIncluded(preferencesModel.getLibraryFilter()), SDITrack.isOfflineOnly(preferencesModel.getLibraryFilter(), yourMusicModel.getYourMusicFilter()));
                try {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        arrayList.add(cursor.toPlayableTrack());
                        cursor.moveToNext();
                    }
                } finally {
                    cursor.close();
                }
                // The cursor is already closed at this point, so an unsubscribe here only drops the
                // result.
                if (subscriber.isUnsubscribed()) {
                    return;
                }
                ((Subscriber) subscriber).onNext(arrayList);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Creates a playlist for ownerId under a name that must be unique, then emits the playlist
     * reloaded by that name.
     */
    public Observable<SDIPlaylist> createPlaylist(final String playlistName, final Long ownerId) {
        final SDIDatabaseHub hub = this;
        return Observable.create(new Observable.OnSubscribe<SDIPlaylist>() {

            @Override
            public void call(Subscriber<? super SDIPlaylist> subscriber) {
                // An existing playlist with this name ends the stream with PlaylistExistsWithNameException
                // before anything is written.
                if (SDIPlaylist.findByName(playlistName) != null) {
                    if (subscriber.isUnsubscribed()) {
                        return;
                    }
                    subscriber.onError(new PlaylistExistsWithNameException());
                    return;
                }
                // ownerId is unboxed here, so it must not be null.
                boolean inserted = SDIPlaylist.insertPlaylist(hub.mDbHelper.getWritableDatabase(), ownerId.longValue(), playlistName);
                if (!subscriber.isUnsubscribed()) {
                    if (!inserted) {
                        subscriber.onError(new PlaylistDatabaseException());
                        return;
                    }
                    SDIPlaylist playlist = SDIPlaylist.findByName(playlistName);
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(playlist);
                        subscriber.onCompleted();
                    }
                }
            }
        });
    }

    /**
     * Removes a track from a playlist, updates the playlist's modified date and track count, and emits
     * the playlist reloaded by id.
     */
    public Observable<SDIPlaylist> removeTrackFromPlaylist(final Long trackId, final Long playlistId) {
        final SDIDatabaseHub hub = this;
        return Observable.create(new Observable.OnSubscribe<SDIPlaylist>() {

            @Override
            public void call(Subscriber<? super SDIPlaylist> subscriber) {
                // The && chain short-circuits. The date and the count are only updated when the previous
                // step returned true, and updated becomes false at the first failing step.
                boolean updated = SDIPlaylistTrack.deleteById(hub.mDbHelper.getWritableDatabase(), trackId) && SDIPlaylist.setModifiedDate(hub.mDbHelper.getWritableDatabase(), playlistId.longValue()) && SDIPlaylist.updateTrackCount(hub.mDbHelper.getWritableDatabase(), playlistId.longValue());
                if (!subscriber.isUnsubscribed()) {
                    if (!updated) {
                        subscriber.onError(new PlaylistDatabaseException());
                        return;
                    }
                    SDIPlaylist playlist = SDIPlaylist.getById(playlistId.longValue());
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(playlist);
                        subscriber.onCompleted();
                    }
                }
            }
        });
    }

    /**
     * Emits a single Boolean saying whether the track has any stored formats. Errors reach the
     * subscriber through onError while it is still subscribed.
     */
    public Observable<Boolean> hasTrackFormats(final long trackId) {
        final SDIDatabaseHub hub = this;
        return Observable.create(new Observable.OnSubscribe<Boolean>() {

            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    if (subscriber.isUnsubscribed()) {
                        return;
                    }
                    boolean hasFormats = SDITrackFormat.hasFormats(hub.mDbHelper.getReadableDatabase(), trackId);
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(Boolean.valueOf(hasFormats));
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
        });
    }

    /**
     * Emits every stored playlist as one list. Nothing is emitted once the subscriber is gone.
     */
    public Observable<List<SDIPlaylist>> getPlaylists() {
        final SDIDatabaseHub hub = this;
        return Observable.create(new Observable.OnSubscribe<List<SDIPlaylist>>() {

            @Override
            public void call(Subscriber<? super List<SDIPlaylist>> subscriber) {
                try {
                    if (subscriber.isUnsubscribed()) {
                        return;
                    }
                    ArrayList playlists = SDIPlaylist.getPlaylists(hub.mDbHelper.getReadableDatabase());
                    if (!subscriber.isUnsubscribed()) {
                        ((Subscriber) subscriber).onNext(playlists);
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
        });
    }

    /**
     * Emits the cached tracks among the 50 latest tracks as server items.
     */
    public Observable<List<SDIPlayableItem>> getCachedTracks() {
        final SDIDatabaseHub hub = this;
        return Observable.create(new Observable.OnSubscribe<List<SDIPlayableItem>>() {

            @Override
            public void call(Subscriber<? super List<SDIPlayableItem>> subscriber) {
                List arrayList = new ArrayList();
                // The limit of 50 applies before the cache check below, so fewer than 50 items can be
                // returned.
                Cursor cursor = SDITrack.queryLatestTracks(hub.mDbHelper.getReadableDatabase(), 50);
                try {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        String imageUrl;
                        // A stored image URL in column 13 takes precedence. Otherwise a URL is built from
                        // columns 10 and 14.
                        if (!TextUtils.isEmpty(cursor.getString(13))) {
                            imageUrl = cursor.getString(13);
                        } else {
                            imageUrl = SDITrack.buildShareUrl(cursor.getString(10), Integer.toString(cursor.getInt(14)));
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
        });
    }

    /**
     * Decides the voice search state by checking login first, then local content, in that order.
     * SEARCHABLE is emitted only when both checks pass.
     */
    public Observable<SDIVoiceSearchState> getVoiceSearchState() {
        final SDIDatabaseHub hub = this;
        return Observable.create(new Observable.OnSubscribe<SDIVoiceSearchState>() {

            @Override
            public void call(Subscriber<? super SDIVoiceSearchState> subscriber) {
                if (!subscriber.isUnsubscribed()) {
                    if (!SDIShopHelper.isUserLoggedIn(hub.mModel)) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(SDIVoiceSearchState.USER_NOT_LOGGED_IN);
                        }
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onCompleted();
                            return;
                        }
                        return;
                    }
                    // Only the row count matters, so at most 20 rows are requested. The cursor is closed
                    // before anything is emitted.
                    Cursor cursor = SDITrack.queryTracks(hub.mDbHelper.getReadableDatabase(), 20, hub.mModel.getPreferencesModel().getLibraryFilter(), true);
                    boolean hasLocalContent = cursor != null && cursor.getCount() != 0;
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (!hasLocalContent) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(SDIVoiceSearchState.NO_LOCAL_CONTENT_AVAILABLE);
                        }
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onCompleted();
                            return;
                        }
                        return;
                    }
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(SDIVoiceSearchState.SEARCHABLE);
                    }
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onCompleted();
                    }
                }
            }
        });
    }

    /**
     * Searches tracks for query under the current library and your-music filters and emits the
     * matching playable items as one list.
     */
    public Observable<List<SDIPlayableItem>> searchTracks(final String query) {
        final SDIDatabaseHub hub = this;
        return Observable.create(new Observable.OnSubscribe<List<SDIPlayableItem>>() {

            @Override
            public void call(Subscriber<? super List<SDIPlayableItem>> subscriber) {
                try {
                    if (subscriber.isUnsubscribed()) {
                        return;
                    }
                    SQLiteDatabase readableDatabase = hub.mDbHelper.getReadableDatabase();
                    List arrayList = new ArrayList();
                    JSATuple searchQuery = SDITrack.buildSearchQuery(query, hub.mModel.getPreferencesModel().getLibraryFilter(), hub.mModel.getYourMusicModel().getYourMusicFilter());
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
                                    Date releaseDate = SDIRelease.parseReleaseDate(cursor.getString(12));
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
        });
    }

    /**
     * Emits every track of the artists that match artistId under the current library and your-music
     * filters, as one list.
     */
    public Observable<List<SDIPlayableItem>> searchByArtist(final String artistId) {
        final SDIDatabaseHub hub = this;
        return Observable.create(new Observable.OnSubscribe<List<SDIPlayableItem>>() {

            @Override
            public void call(Subscriber<? super List<SDIPlayableItem>> subscriber) {
                try {
                    // If the subscriber is already gone, this returns without any signal.
                    if (subscriber.isUnsubscribed()) {
                        return;
                    }
                    SQLiteDatabase readableDatabase = hub.mDbHelper.getReadableDatabase();
                    List arrayList = new ArrayList();
                    Cursor artistCursor = SDIArtist.queryArtists(readableDatabase, artistId, hub.mModel.getPreferencesModel().getLibraryFilter(), hub.mModel.getYourMusicModel().getYourMusicFilter());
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
                                    continue;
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
        });
    }

    /**
     * Emits the tracks of the releases that match releaseId under the current library and your-music
     * filters, as one list.
     */
    public Observable<List<SDIPlayableItem>> searchByAlbum(final String releaseId) {
        final SDIDatabaseHub hub = this;
        return Observable.create(new Observable.OnSubscribe<List<SDIPlayableItem>>() {

            @Override
            public void call(Subscriber<? super List<SDIPlayableItem>> subscriber) {
                try {
                    if (subscriber.isUnsubscribed()) {
                        return;
                    }
                    SQLiteDatabase readableDatabase = hub.mDbHelper.getReadableDatabase();
                    List arrayList = new ArrayList();
                    JSATuple searchQuery = SDIRelease.buildSearchQuery(releaseId, hub.mModel.getPreferencesModel().getLibraryFilter(), hub.mModel.getYourMusicModel().getYourMusicFilter());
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
                                List<SDITrack.TaggedTrack> taggedTracks = SDITrack.getTaggedTracksForRelease(readableDatabase, cursor.getLong(3));
                                Date releaseDate = SDIRelease.parseReleaseDate(cursor.getString(11));
                                for (SDITrack.TaggedTrack taggedTrack : taggedTracks) {
                                    int source = taggedTrack.getFileType();
                                    SDITrack.CacheState cacheState = taggedTrack.getCacheState();
                                    SDIPlayQueueItem item;
                                    // A source of 0 marks a server track. Any other value builds a local
                                    // item.
                                    if (source == 0) {
                                        item = new SDIServerPlayQueueItem(taggedTrack.getId(), taggedTrack.getSdiId(), taggedTrack.getTitle(), taggedTrack.getVersion(), taggedTrack.getMimeType(), cacheState, taggedTrack.getDuration(), taggedTrack.getTrackNumber(), cursor.getString(0), -1L, -1L, taggedTrack.getArtistName(), cursor.getString(12), taggedTrack.getImageUrl(), releaseDate, true, taggedTrack.isExplicit());
                                    } else {
                                        item = new SDILocalPlayQueueItem(taggedTrack.getId(), taggedTrack.getSdiId(), taggedTrack.getTitle(), taggedTrack.getMimeType(), taggedTrack.getDuration(), taggedTrack.getTrackNumber(), cursor.getString(0), cursor.getLong(2), taggedTrack.getArtistName());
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
        });
    }

    /**
     * Emits the playable tracks of every playlist that matches playlistKey, grouped by playlist in
     * cursor order.
     */
    public Observable<List<SDIPlayableItem>> searchByPlaylist(final String playlistKey) {
        final SDIDatabaseHub hub = this;
        return Observable.create(new Observable.OnSubscribe<List<SDIPlayableItem>>() {

            @Override
            public void call(Subscriber<? super List<SDIPlayableItem>> subscriber) {
                try {
                    if (subscriber.isUnsubscribed()) {
                        return;
                    }
                    SQLiteDatabase readableDatabase = hub.mDbHelper.getReadableDatabase();
                    List arrayList = new ArrayList();
                    SDIDataPlaylistCursor playlistCursor = SDIPlaylist.queryPlaylists(readableDatabase, playlistKey);
                    // With no cursor, the empty list is emitted, the stream completes and the method returns.
                    if (playlistCursor == null) {
                        if (!subscriber.isUnsubscribed()) {
                            ((Subscriber) subscriber).onNext(arrayList);
                        }
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onCompleted();
                        }
                        return;
                    }
                    try {
                        playlistCursor.moveToFirst();
                        while (!playlistCursor.isAfterLast()) {
                            // Each playlist row is wrapped in an SDIDataPlaylist only to get its id for
                            // the track query.
                            SDIDataPlaylistTrackCursor trackCursor = SDIPlaylistTrack.queryPlaylistTracks(SDIApplication.getInstance().getApplicationContext(), hub.mDbHelper.getReadableDatabase(), new SDIDataPlaylist(playlistCursor).toPlaylist().getId(), SDITrack.isLocalMusicIncluded(hub.mModel.getPreferencesModel().getLibraryFilter()), SDITrack.isOfflineOnly(hub.mModel.getPreferencesModel().getLibraryFilter(), hub.mModel.getYourMusicModel().getYourMusicFilter()));
                            try {
                                trackCursor.moveToFirst();
                                while (!trackCursor.isAfterLast()) {
                                    arrayList.add(trackCursor.toPlayableTrack());
                                    trackCursor.moveToNext();
                                }
                            } finally {
                                // The track cursor is closed before moving to the next playlist, so at
                                // most one is open at a time.
                                trackCursor.close();
                            }
                            playlistCursor.moveToNext();
                        }
                    } finally {
                        playlistCursor.close();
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
        });
    }

    /**
     * Emits up to 50 distinct tracks picked at random from the whole library, in the order they were
     * drawn.
     */
    public Observable<List<SDIPlayableItem>> getAllTracks() {
        final SDIDatabaseHub hub = this;
        return Observable.create(new Observable.OnSubscribe<List<SDIPlayableItem>>() {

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
                    SQLiteDatabase readableDatabase = hub.mDbHelper.getReadableDatabase();
                    List arrayList = new ArrayList();
                    Cursor cursor = SDITrack.queryAllTracks(readableDatabase, hub.mModel.getPreferencesModel().getLibraryFilter(), true);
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
                                    Date releaseDate = SDIRelease.parseReleaseDate(cursor.getString(12));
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
        });
    }

    /**
     * Clears the image cache, the request cache, the database and the model state.
     */
    public Observable<Void> clearShopData() {
        final SDIDatabaseHub hub = this;
        return Observable.create(new Observable.OnSubscribe<Void>() {

            @Override
            public void call(Subscriber<? super Void> subscriber) {
                // There is no unsubscribe check and no catch. Every step runs, and an exception leaves
                // call.
                Context applicationContext = SDIApplication.getInstance().getApplicationContext();
                hub.mImageLoader.clearCache(applicationContext);
                hub.mRequestQueue.getCache().clear();
                SQLiteDatabase writableDatabase = hub.mDbHelper.getWritableDatabase();
                hub.mDbHelper.clearDatabase(writableDatabase, false);
                hub.mModel.clearUserData();
                hub.mModel.clearCachedData();
                hub.mModel.clearDownloadData();
                hub.mNetworkHub.reset();
                // This is sent last, after the caches, the database and the network hub have been reset,
                // so listeners only see cleared state.
                hub.mModel.notifyDataCleared();
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Removes tracks from a playlist, updates the playlist's modified date and track count, and emits
     * the playlist reloaded by id.
     */
    public Observable<SDIPlaylist> removeTracksFromPlaylist(final long playlistId, final List<? extends SDIPlayableItem> items) {
        final SDIDatabaseHub hub = this;
        return Observable.create(new Observable.OnSubscribe<SDIPlaylist>() {

            @Override
            public void call(Subscriber<? super SDIPlaylist> subscriber) {
                // Every track (by its playlist row) is removed, then the date and count are updated
                // once; updated becomes false at the first failing step.
                boolean updated = true;
                for (SDIPlayableItem item : items) {
                    updated &= SDIPlaylistTrack.deleteById(hub.mDbHelper.getWritableDatabase(), ((SDIDataPlaylistTrack) item).getDatabaseId());
                }
                updated = updated && SDIPlaylist.setModifiedDate(hub.mDbHelper.getWritableDatabase(), playlistId) && SDIPlaylist.updateTrackCount(hub.mDbHelper.getWritableDatabase(), playlistId);
                if (subscriber.isUnsubscribed()) {
                    return;
                }
                if (!updated) {
                    subscriber.onError(new PlaylistDatabaseException());
                    return;
                }
                subscriber.onNext(SDIPlaylist.getById(playlistId));
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Deletes the tracks from the device (their files and rows) and emits true; a failed deletion
     * ends in PlaylistDatabaseException.
     */
    public Observable<Boolean> deleteLocalTracks(final List<? extends SDIPlayableItem> items) {
        final SDIDatabaseHub hub = this;
        return Observable.create(new Observable.OnSubscribe<Boolean>() {

            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                long[] trackIds = new long[items.size()];
                for (int i = 0; i < trackIds.length; i++) {
                    trackIds[i] = items.get(i).getTrackDatabaseId();
                }
                boolean deleted = SDIDeleteTracksJob.deleteTracks(hub.mContext, hub.mDbHelper.getWritableDatabase(), trackIds).getSuccess();
                if (subscriber.isUnsubscribed()) {
                    return;
                }
                if (!deleted) {
                    subscriber.onError(new PlaylistDatabaseException());
                    return;
                }
                subscriber.onNext(Boolean.TRUE);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Renames a playlist to a name that must be unique, then emits the playlist reloaded by id.
     */
    public Observable<SDIPlaylist> renamePlaylist(final SDIPlaylist playlist, final String playlistName) {
        final SDIDatabaseHub hub = this;
        return Observable.create(new Observable.OnSubscribe<SDIPlaylist>() {

            @Override
            public void call(Subscriber<? super SDIPlaylist> subscriber) {
                // An existing playlist with this name ends the stream with PlaylistExistsWithNameException
                // before anything is written.
                if (SDIPlaylist.findByName(playlistName) != null) {
                    if (subscriber.isUnsubscribed()) {
                        return;
                    }
                    subscriber.onError(new PlaylistExistsWithNameException());
                    return;
                }
                boolean renamed = SDIPlaylist.renamePlaylist(hub.mDbHelper.getWritableDatabase(), playlist.getId(), playlistName);
                if (subscriber.isUnsubscribed()) {
                    return;
                }
                if (!renamed) {
                    subscriber.onError(new PlaylistDatabaseException());
                    return;
                }
                subscriber.onNext(SDIPlaylist.getById(playlist.getId()));
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Raised by the playlist and delete-tracks streams when a database write
     * reports failure.
     */
    public static class PlaylistDatabaseException extends Exception {
        private static final long serialVersionUID = 158006428798711522L;
    }

    /**
     * Raised when creating or renaming a playlist to a name that is already taken. Nothing is written
     * in that case.
     */
    public static class PlaylistExistsWithNameException extends Exception {
        private static final long serialVersionUID = -6419350237203995431L;
    }
}
