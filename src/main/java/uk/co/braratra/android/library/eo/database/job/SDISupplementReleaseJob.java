/*
 * Takes a serialized purchasable release from the job bundle and looks up the locally stored
 * release with the same SDI id. If one exists, it returns a new wrapper that pairs the purchasable
 * release with that local release and its track count; if not, it returns the input unchanged.
 * runJob reads the bundle through the same key that buildArgs writes, so callers should build
 * arguments with buildArgs.
 */
package uk.co.braratra.android.library.eo.database.job;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import nz.co.jsalibrary.android.background.JSABackgroundJob;
import nz.co.jsalibrary.android.runnable.JSAShowDebugToastRunnable;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.eo.SDIRelease;
import uk.co.braratra.android.library.eo.SDIReleasePurchasableWrapper;
import uk.co.braratra.android.library.eo.SDITrack;
import uk.co.braratra.android.library.ui.helper.SDIPurchasableRelease;

/**
 * Supplements an {@link uk.co.braratra.android.library.ui.helper.SDIPurchasableRelease}
 * with data relevant to the mobile app; e.g. whether the release has been downloaded yet.
 */
public class SDISupplementReleaseJob extends JSABackgroundJob.SimpleBackgroundJob<SDIPurchasableRelease> {

    private static final String ARG_RELEASE = "release";

    /** Builds an argument bundle. */
    public static Bundle buildArgs(SDIPurchasableRelease release) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_RELEASE, release);
        return args;
    }

    @Override
    public SDIPurchasableRelease runJob(Context context, Bundle data, Handler handler) throws Exception {

        // get release
        SDIPurchasableRelease purchasableRelease = (SDIPurchasableRelease) data.getSerializable(ARG_RELEASE);
        if(purchasableRelease == null) {
            // A missing release argument throws before any database access.
            throw new IllegalArgumentException();
        }

        // resolve download release
        SQLiteDatabase db = SDIApplication.getDatabaseHelper().getReadableDatabase();
        SDIRelease release;
        {
            long releaseSdiId = purchasableRelease.getReleaseSdiId();
            release = SDIRelease.findBySdiId(db, releaseSdiId, 0);

            // release isn't downloadable
            if(release == null) {
                // Without a local match the original object is passed back as is, so callers
                // always get a non-null release from a successful run.
                return purchasableRelease;
            }
        }

        // resolve track count
        int trackCount;
        {
            // Only the row count is used, so the cursor is closed straight after counting.
            Cursor cursor = SDITrack.queryTracksForRelease(db, release.getId());
            trackCount = cursor.getCount();
            cursor.close();
        }

        // release is already wrapped?
        SDIReleasePurchasableWrapper wrapper = purchasableRelease instanceof SDIReleasePurchasableWrapper?
                (SDIReleasePurchasableWrapper) purchasableRelease:
                null;
        // An input that is already a wrapper is unwrapped first, so wrappers never nest;
        // re-supplementing a wrapped release yields a fresh wrapper around the same inner release
        // with current local data.
        return wrapper != null?
                new SDIReleasePurchasableWrapper(wrapper.getWrappedRelease(), release, trackCount) :
                new SDIReleasePurchasableWrapper(purchasableRelease, release, trackCount);
    }

    @Override
    public SDIPurchasableRelease onJobError(Context context, Bundle data, Exception e, Handler handler) {
        SDIApplication.isDebugMode();
        JSAShowDebugToastRunnable.showToast(context, "problem in " + getClass().getSimpleName(), Toast.LENGTH_LONG);
        // On error the job yields null rather than the input release.
        return null;
    }
}
