package uk.co.braratra.android.library.eo.database.job;

import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import nz.co.jsalibrary.android.background.JSABackgroundJob;
import nz.co.jsalibrary.android.broadcast.JSABroadcastSender;
import nz.co.jsalibrary.android.runnable.JSAShowDebugToastRunnable;
import nz.co.jsalibrary.android.util.JSALogUtil;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.eo.SDIArtist;

/**
 * Taking an artist ID, this job works out the latest track download date for the artist and updates
 * that value in the database.
 */
public class SDIUpdateArtistDownloadDateJob extends JSABackgroundJob.SimpleBackgroundJob<Boolean> {

    // arguments
    private static final String ARG_ARTIST_ID = "artist_id";

    /** Returns the latest track download date for the artist. */
    private static long latestDownloadDate(SQLiteDatabase db, long artistId) {

        // query for latest download date
        return DatabaseUtils.longForQuery(db, "SELECT MAX(downloaddate) FROM sditrackartist INNER JOIN sditrack ON sditrack._id = sditrackartist.trackid WHERE artistid = ?", new String[] {
            Long.toString(artistId)
        });
    }

    /** Updates an artist's latest download date */
    public static boolean updateArtistDownloadDate(Context context, SQLiteDatabase db, long artistId) {

        // Reading the artist, querying the date and saving run in one transaction. The broadcast
        // goes out only after it ends.
        db.beginTransaction();
        boolean txSuccess = true;
        try {

            // get the artist from the database
            SDIArtist artist = SDIArtist.findById(db, artistId);
            if(artist == null) {
                throw new IllegalStateException("artist not found in database: " + artistId);
            }

            // update artist download date
            artist.setDownloadDate(latestDownloadDate(db, artistId));
            // In SQLite, MAX ignores NULL download dates, so they count only if no track has a
            // date. If the artist has no tracks at all, the query yields NULL, which is read as 0
            // and saved.
            artist.save(db);

        } catch(RuntimeException exception) {
            if(SDIApplication.isDebugMode()) {
                JSALogUtil.logError("error updating artist download date: " + artistId, exception);
            }
            // The transaction is left unmarked so endTransaction rolls it back, and the exception
            // goes on to reportError.
            txSuccess = false;
            throw exception;

        } finally {
            if(txSuccess) {
                db.setTransactionSuccessful();
            }
            db.endTransaction();
        }

        // fire artist download date updated broadcast
        Intent broadcast = new Intent("artist_download_date_updated");
        // Only the artist ID is sent, so receivers must read the new date from the database.
        broadcast.putExtra("broadcast_extra_artist_id", artistId);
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

        // update the artist's download date
        return updateArtistDownloadDate(context, db, artistId);
    }

    @Override
    public Boolean onJobError(Context context, Bundle data, Exception e, Handler handler) {
        SDIApplication.isDebugMode();
        JSAShowDebugToastRunnable.showToast(context, "error in " + getClass().getSimpleName(), Toast.LENGTH_LONG);
        JSALogUtil.logError("error in " + getClass().getSimpleName(), e, new Class[] {SDIUpdateArtistDownloadDateJob.class});
        return false;
    }
}
