package uk.co.braratra.android.library.eo.database.job;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import java.util.List;
import java.util.Map;

import nz.co.jsalibrary.android.background.JSABackgroundJob;
import nz.co.jsalibrary.android.broadcast.JSABroadcastSender;
import nz.co.jsalibrary.android.database.JSADbBase;
import nz.co.jsalibrary.android.runnable.JSAShowDebugToastRunnable;
import nz.co.jsalibrary.android.util.JSALogUtil;
import nz.co.jsalibrary.android.util.JSAObjectUtil;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.eo.SDIArtist;
import uk.co.braratra.android.library.eo.SDITrack;

/**
 * Taking an artist ID, this job works out the cache state of the artist and updates the database
 * accordingly.
 */
public class SDIUpdateArtistCacheStateJob extends JSABackgroundJob.SimpleBackgroundJob<Boolean> {

    // arguments
    private static final String ARG_ARTIST_ID = "artist_id";

    /** Computes the cache state of an artist from the cache states of the artist's tracks. */
    private static SDIArtist.CacheState computeCacheState(SQLiteDatabase db, long artistId) {

        // get total tracks for the artist
        int totalTracks = (int) DatabaseUtils.longForQuery(db, "SELECT COUNT(*) FROM sditrackartist WHERE artistid = ?", new String[] {
            Long.toString(artistId)
        });

        // get track count grouped by track cache state for artist
        int numProperDownloads = 0;
        int numProperStreams = 0;
        {
            // The query groups by cache state, so each state comes back in at most one row. That
            // is why the counts below are assigned rather than added up.
            Cursor cursor = db.rawQuery("SELECT COUNT(*) AS _count, sditrack_cachestate FROM sditrackartist INNER JOIN sditrack ON sditrack._id = sditrackartist.trackid WHERE artistid = ? GROUP BY sditrack_cachestate", new String[] {
                Long.toString(artistId)
            });
            try {
                //noinspection unchecked
                List<Map<String, Object>> values = JSADbBase.getCursorValues(cursor);

                // process breakdown of cached tracks according to cache state for artist
                for(Map<String, Object> value : values) {

                    // extract cache state from row
                    String cacheState = (String) value.get("sditrack_cachestate");
                    // Row values arrive as strings, which is why _count is cast and parsed. Rows
                    // with a null state are skipped. Those tracks still count in totalTracks, but
                    // toward neither downloads nor streams.
                    if(cacheState == null) {
                        continue;
                    }

                    // cached track count for the track type?
                    int numTracks = Integer.parseInt((String) value.get("_count"));

                    // record the track count for the matching cache state
                    boolean isDownloadTrack = cacheState.equals(SDITrack.CacheState.DOWNLOAD_TRACK_CACHED.toString());
                    if(isDownloadTrack) {
                        numProperDownloads = numTracks;
                    } else {
                        boolean isStreamTrack = cacheState.equals(SDITrack.CacheState.STREAM_TRACK_CACHED.toString());
                        if(isStreamTrack) {
                            numProperStreams = numTracks;
                        } else if(cacheState.equals(SDITrack.CacheState.PREVIEW_TRACK_CACHED.toString()) || cacheState.equals(SDITrack.CacheState.NO_TRACK_CACHED.toString())) {
                            // ignore preview tracks or uncached tracks
                        }
                        else {
                            // Any new SDITrack.CacheState value must be handled above, or this job
                            // fails for every artist that has such a track.
                            throw new IllegalStateException("unknown track cache state: " + cacheState);
                        }
                    }
                }
            } finally {
                cursor.close();
            }
        }

        // artist has no tracks
        final SDIArtist.CacheState cacheState;
        // Example with 10 tracks: 10 downloaded gives ALL_DOWNLOAD_TRACKS_CACHED; 6 downloaded and
        // 4 streamed gives ALL_STREAM_OR_DOWNLOAD_TRACKS_CACHED; 3 streamed gives
        // ONE_OR_MORE_STREAM_OR_DOWNLOAD_TRACKS_CACHED; none cached gives
        // NO_STREAM_OR_DOWNLOAD_TRACKS_CACHED.
        if(totalTracks == 0) {
            cacheState = SDIArtist.CacheState.NO_STREAM_OR_DOWNLOAD_TRACKS_CACHED;
        }

        // there are tracks
        else {

            // none of the artist's tracks are cached
            int numCachedProperTracks = numProperStreams + numProperDownloads;
            if(numCachedProperTracks == 0) {
                cacheState = SDIArtist.CacheState.NO_STREAM_OR_DOWNLOAD_TRACKS_CACHED;
            }

            // the number of cached tracks is equal to the number of actual tracks
            else if(numProperDownloads == totalTracks) {
                // This check must come before the combined check, because all-downloaded also
                // satisfies that sum.
                cacheState = SDIArtist.CacheState.ALL_DOWNLOAD_TRACKS_CACHED;
            }
            else if(numProperStreams + numProperDownloads == totalTracks) {
                cacheState = SDIArtist.CacheState.ALL_STREAM_OR_DOWNLOAD_TRACKS_CACHED;
            }

            // none of the above, the artist has at least one cached track (either stream or download)
            else {
                cacheState = SDIArtist.CacheState.ONE_OR_MORE_STREAM_OR_DOWNLOAD_TRACKS_CACHED;
            }
        }

        return cacheState;
    }

    /** Updates an artist's cache state */
    public static boolean updateArtistCacheState(Context context, SQLiteDatabase db, long artistId) {

        // Reading the artist, computing the state and saving it all run in one transaction.
        db.beginTransaction();
        boolean txSuccess = true;
        SDIArtist.CacheState cacheState;
        try {

            // get the artist from the database
            SDIArtist artist = SDIArtist.findById(db, artistId);
            if(artist == null) {
                throw new IllegalStateException("artist not found in database: " + artistId);
            }

            cacheState = computeCacheState(db, artistId);

            // cache states are equal, nothing to update
            if(JSAObjectUtil.areEqual(cacheState, artist.getCacheState())) {
                // Returning here still runs finally, which commits the empty transaction. No
                // broadcast is sent when the state is unchanged.
                return true;
            }

            // cache states are different, update database
            artist.setCacheState(cacheState);
            artist.save(db);

        } catch(RuntimeException exception) {
            if(SDIApplication.isDebugMode()) {
                JSALogUtil.logError("error updating artist cache state: " + artistId, exception);
            }
            txSuccess = false;
            // The transaction ends without being marked successful, so the save is rolled back.
            // The exception is rethrown to the job, and reportError then returns false.
            throw exception;

        } finally {
            if(txSuccess) {
                db.setTransactionSuccessful();
            }
            db.endTransaction();
        }

        // fire artist cache state broadcast
        Intent broadcast = new Intent("artist_cache_state_updated");
        // The broadcast is sent only after the transaction ends, so receivers that query the
        // database see the committed state.
        broadcast.putExtra("broadcast_extra_artist_id", artistId);
        broadcast.putExtra("broadcast_extra_artist_cache_state", cacheState);
        JSABroadcastSender.sendBroadcast(context, broadcast);
        return true;
    }

    @Override
    public Boolean runJob(Context context, Bundle data, Handler handler) throws Exception {

        // get arg
        long artistId = data.getLong(ARG_ARTIST_ID, -1);
        // -1 is the getLong default, so a missing artist ID fails here.
        if(artistId == -1) {
            throw new IllegalArgumentException("artist invalid");
        }

        // get writable db
        SQLiteDatabase db = SDIApplication.getDatabaseHelper().getWritableDatabase();

        // update the artist's cache state
        return updateArtistCacheState(context, db, artistId);
    }

    @Override
    public Boolean onJobError(Context context, Bundle data, Exception e, Handler handler) {
        SDIApplication.isDebugMode();
        JSAShowDebugToastRunnable.showToast(context, "error in " + getClass().getSimpleName(), Toast.LENGTH_LONG);
        JSALogUtil.logError("error in " + getClass().getSimpleName(), e, new Class[] {SDIUpdateArtistCacheStateJob.class});
        return false;
    }
}
