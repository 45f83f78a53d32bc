package uk.co.braratra.android.library.eo.server.job;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import nz.co.jsalibrary.android.background.JSABackgroundJob;
import nz.co.jsalibrary.android.runnable.JSAShowDebugToastRunnable;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.eo.SDIDbHelper;
import uk.co.braratra.android.library.eo.SDIScrobble;
import uk.co.braratra.android.library.lastfm.SDILastFmHelper;

/**
 * Send all cached scrobbles for this user.
 */
public final class SDISendLastFmScrobblesJob extends JSABackgroundJob.SimpleBackgroundJob<Integer> {

    /**
     * Optional. When it is absent the job only resends scrobbles already stored in the database.
     */
    private static final String ARG_SCROBBLE = "scrobble";

    public SDISendLastFmScrobblesJob() {
        super();
    }

    public static Bundle emptyArguments() {
        return new Bundle();
    }

    /**
     * Pack job arguments to support being rotated.
     *
     * @param scrobble new scrobble to add to database and send to last.fm
     * @return non-null {@link Bundle}
     */
    public static Bundle createArguments(final SDIScrobble scrobble) {

        final Bundle out = new Bundle();

        out.putSerializable(ARG_SCROBBLE, scrobble);

        return out;
    }




    /**
     * @return the count returned by {@link SDILastFmHelper#scrobbleAll}, or {@code null}
     * if the user has no last.fm session key.
     */
    @Override
    public Integer runJob(final Context applicationContext, final Bundle arguments, final Handler taskHandler) throws Exception {

        final SDIScrobble scrobble = (SDIScrobble)arguments.getSerializable(ARG_SCROBBLE);

        final SDIDbHelper dbHelper = SDIApplication.getDatabaseHelper();
        final SQLiteDatabase db = dbHelper.getWritableDatabase();

        final String lastFmSessionKey = SDIApplication.getApplicationModel().getLastFmSessionKey();
        // With no session key (not signed in to Last.fm) the job returns before inserting, so a
        // scrobble passed in the arguments is not stored.
        if (lastFmSessionKey == null) return null;


        final int numberSent;

        // Inserted before scrobbleAll so the new scrobble goes out in the same batch as the stored
        // ones.
        if (scrobble != null) scrobble.insert(db);

        numberSent = SDILastFmHelper.scrobbleAll(applicationContext, lastFmSessionKey, db);

        // Runs only after scrobbleAll returns; if sending throws, no clean-up happens.
        SDIScrobble.deleteSent(db);

        return numberSent;
    }

    /**
     * @return {@code null}, indicating the job failed.
     */
    @Override
    public Integer onJobError(final Context applicationContext, final Bundle arguments, final Exception e, final Handler taskHandler) {

        JSAShowDebugToastRunnable.showToast(applicationContext, "problem sending last.fm scrobbles", Toast.LENGTH_LONG);
        return null;
    }
}
