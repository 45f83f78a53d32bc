package uk.co.braratra.android.library.ui.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import nz.co.jsalibrary.android.util.JSAArrayUtil;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.eo.SDITrack;
import uk.co.braratra.android.library.eo.database.job.SDIDeleteTracksJob;
import uk.co.braratra.android.library.eo.database.launcher.SDIDatabaseJobLauncher;

/**
 * Deletes all cloud tracks in a fixed order: cancel and wait for sync, stop the player, clear the
 * download queue, delete the tracks, clear the cloud library. The activity is then finished.
 */
class DeleteCloudTracksAsyncTask extends AsyncTask<Void, Void, Void> {
    final SDIPreferenceFragment fragment;
    /**
     * Captured at construction, so the dialog and jobs use this context rather than a later
     * getActivity().
     */
    private final Context context;

    DeleteCloudTracksAsyncTask(SDIPreferenceFragment sDIPreferenceFragment, Context context) {
        this.fragment = sDIPreferenceFragment;
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        String deletingString = this.fragment.getResources().getString(R.string.deleting_please_wait);
        SDIPreferenceFragment.setProgressDialog(this.fragment, ProgressDialog.show(this.context, "", deletingString, true));
    }

    @Override
    protected Void doInBackground(Void... params) {
        return deleteCloudTracks(params);
    }

    protected Void deleteCloudTracks(Void... params) {
        Thread.currentThread().setName(getClass().getSimpleName());
        // Sync is cancelled, then polled every 500 ms until the model reports it stopped, so
        // deletion does not overlap a running sync. There is no timeout, and an interrupt only
        // continues the polling.
        SDIApplication.getSyncManager().cancelSync();
        // wait for a running sync to finish
        while (this.fragment.mModel.getSyncModel().isSyncing()) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }
        }
        // The player is stopped and the queue cleared before deletion, so no playing or queued
        // track is removed underneath them.
        this.fragment.mPlayerServiceLauncher.stopPlayer();
        SDIDatabaseJobLauncher.ClearDownloadQueueIntentService.startClearQueue(this.context);
        SQLiteDatabase db = this.fragment.mDbHelper.getWritableDatabase();
        Cursor trackIdCursor = SDITrack.queryTrackIds(db, 20, false, false);
        // The ids are copied into a list so the cursor can be closed before the deletion job runs.
        List<Long> trackIdList = new ArrayList<>(trackIdCursor.getCount());
        try {
            // On an empty cursor isAfterLast is already true, so no ids are collected and an empty
            // array is passed on.
            trackIdCursor.moveToFirst();
            while (!trackIdCursor.isAfterLast()) {
                trackIdList.add(Long.valueOf(trackIdCursor.getLong(0)));
                trackIdCursor.moveToNext();
            }
        } finally {
            trackIdCursor.close();
        }
        SDIDeleteTracksJob.deleteTracks(this.context, db, JSAArrayUtil.toLongArray(trackIdList));
        // The cloud library is cleared only after the tracks themselves are deleted.
        SDIPreferenceFragment.clearCloudLibrary(this.fragment, db);
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // Errors while dismissing are swallowed, and finally finishes the activity in every case.
        try {
            if (SDIPreferenceFragment.getProgressDialog(this.fragment) != null) {
                SDIPreferenceFragment.getProgressDialog(this.fragment).dismiss();
            }
        } catch (Exception e) {
        } finally {
            this.fragment.getActivity().finish();
        }
    }
}
