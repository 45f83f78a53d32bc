/*
 * Deletes completed download records for a chosen set of download sources as a background job.
 * Callers build the bundle with the static factory, which stores the sources as one string under
 * "download_sources". runJob parses that string back into an enum array and passes it to the
 * download table's delete call, returning true once it has run.
 */
package uk.co.braratra.android.library.eo.database.job;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import nz.co.jsalibrary.android.background.JSABackgroundJob;
import nz.co.jsalibrary.android.runnable.JSAShowDebugToastRunnable;
import nz.co.jsalibrary.android.util.JSALogUtil;
import nz.co.jsalibrary.android.util.JSAStringUtil;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.eo.SDIDbHelper;
import uk.co.braratra.android.library.eo.SDIDownloadTrack;

public class SDIClearCompletedDownloadsJob extends JSABackgroundJob.SimpleBackgroundJob<Boolean> {

    /**
     * Create a bundle for clearing completed downloads with a specific download source.
     * 
     * @param downloadSources the download sources to clear
     * @return a bundle for this job
     */
    public static Bundle createClearCompletedBundle(SDIDownloadTrack.DownloadSource[] downloadSources) {
        // safety check
        if(downloadSources == null) {
            throw new IllegalArgumentException();
        }

        // return the bundle
        Bundle bundle = new Bundle();
        
        // The enum array is stored as a single string, so runJob must parse it with the same enum
        // class and the same key.
        bundle.putString("download_sources", JSAStringUtil.enumsToString(downloadSources));
        
        return bundle;
    }

    @Override
    public Boolean runJob(Context context, Bundle bundle, Handler callbackHandler) throws Exception {
        
        // get the download sources
        SDIDownloadTrack.DownloadSource[] downloadSources = JSAStringUtil.parseEnums(bundle.getString("download_sources"), null, SDIDownloadTrack.DownloadSource.class);
        
        // safety check
        if(downloadSources == null) {
            // A missing or unparseable "download_sources" entry gives null, because null is passed
            // as the parse default, so a bundle not made by the factory stops here before the
            // database is touched.
            throw new IllegalArgumentException();
        }
        
        // clear the completed downloads of these sources
        SDIDbHelper dbHelper = SDIApplication.getDatabaseHelper();
        // Writable access is needed because the next call deletes rows.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        
        SDIDownloadTrack.deleteCompletedDownloads(db, downloadSources);
        
        // success
        return true;
    }

    @Override
    public Boolean onJobError(Context context, Bundle bundle, Exception e, Handler callbackHandler) {
        SDIApplication.isDebugMode();
        JSAShowDebugToastRunnable.showToast(context, "error in " + this.getClass().getSimpleName(), Toast.LENGTH_LONG);
        // Logs the failure with the exception under this class, then returns null in place of a
        // Boolean result.
        JSALogUtil.logError("error in " + this.getClass().getSimpleName(), e, SDIClearCompletedDownloadsJob.class);
        return null;
    }

}
