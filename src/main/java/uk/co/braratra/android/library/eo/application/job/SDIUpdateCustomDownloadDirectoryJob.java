/*
 * runJob picks the target folder row from the path in the bundle. A null path selects the primary
 * external row; otherwise it uses the custom row, made or updated with the new path and its
 * partition's total size. SDIMoveCompleteDownloadTracksJob then moves the complete downloads to
 * that row's id, and its Result is handed back as this job's own. The storage folder states are
 * read again in every run that reaches the move, whether it succeeds or not. Exceptions go to
 * onJobError, which shows a debug toast, logs and answers FAILURE_UNKNOWN.
 */
package uk.co.braratra.android.library.eo.application.job;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.Toast;

import java.io.File;

import javax.inject.Inject;

import nz.co.jsadaggerhelper.android.job.JDHDaggerBackgroundJob;
import nz.co.jsalibrary.android.runnable.JSAShowDebugToastRunnable;
import nz.co.jsalibrary.android.service.JSAStoppableProcess;
import nz.co.jsalibrary.android.util.JSALogUtil;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.eo.database.job.SDIMoveCompleteDownloadTracksJob;
import uk.co.braratra.android.library.eo.database.model.SDIDbeStorageFolder;
import uk.co.braratra.android.library.eo.database.portal.SDIDatabaseStorageFolderPortal;
import uk.co.braratra.android.library.eo.model.job.SDICacheStorageFolderStatesJob;

/**
 * Makes a folder the user picked the folder downloads go to (the custom download folder), or
 * with no folder the primary one again: the complete downloads move there first, and only when
 * they all could does the setting change. The folders' states are then read again.
 */
public class SDIUpdateCustomDownloadDirectoryJob extends JDHDaggerBackgroundJob<SDIMoveCompleteDownloadTracksJob.Result> {

    /**
     * Holds an absolute path, or null; a bundle without the key also reads back as null, which
     * runJob treats as the primary folder.
     */
    private static final String ARG_DIRECTORY = "directory";

    @Inject SDIDatabaseStorageFolderPortal mStorageFolderPortal;
    @Inject SDIApplicationModel mApplicationModel;

    public SDIUpdateCustomDownloadDirectoryJob(final Context context) {
        super(context);
    }

    /**
     * @param directory the folder downloads go to from now on, or null for the primary folder
     */
    public static Bundle createArguments(final File directory) {
        final Bundle args = new Bundle();
        args.putString(ARG_DIRECTORY, directory != null ? directory.getAbsolutePath() : null);
        return args;
    }

    @Override
    public SDIMoveCompleteDownloadTracksJob.Result runJob(final Bundle args, final JSAStoppableProcess stopToken) throws Exception {
        final SQLiteDatabase database = SDIApplication.getDatabaseHelper().getWritableDatabase();
        final String path = args.getString(ARG_DIRECTORY);

        final SDIDbeStorageFolder folder;
        // No path means going back to the primary external folder; no row is written then.
        if (path == null) {
            folder = mStorageFolderPortal.getStorageFolder(database, SDIDbeStorageFolder.FolderType.ROOT_PRIMARY_EXTERNAL);
        } else {
            final File directory = new File(path);
            final SDIDbeStorageFolder customFolder = mStorageFolderPortal.getStorageFolder(database, SDIDbeStorageFolder.FolderType.CUSTOM_DOWNLOAD_EXTERNAL);
            if (customFolder == null) {
                // File.getTotalSpace gives the size of the partition holding the path, or 0 when
                // the path names none.
                folder = new SDIDbeStorageFolder(directory.getAbsolutePath(), SDIDbeStorageFolder.FolderType.CUSTOM_DOWNLOAD_EXTERNAL, directory.getTotalSpace(), true);
                mStorageFolderPortal.insertStorageFolder(database, folder);
            } else {
                folder = customFolder;
                folder.setPath(directory.getAbsolutePath());
                folder.setSizeBytes(directory.getTotalSpace());
                mStorageFolderPortal.updateStorageFolder(database, folder);
            }
        }
        // A missing primary row, or a folder left without an id, ends the job before any track
        // moves or the setting changes.
        if (folder == null || folder.getId() == null) {
            return new SDIMoveCompleteDownloadTracksJob.Result(ResultCode.FAILURE_FOLDER_NOT_FOUND);
        }

        final SDIMoveCompleteDownloadTracksJob.Result result = SDIMoveCompleteDownloadTracksJob.moveCompleteDownloadTracks(getContext(), SDIApplication.getDatabaseHelper(), mStorageFolderPortal, folder.getId());
        if (result.isSuccess()) {
            // The primary folder is stored as a null id, not as the primary row's id.
            mApplicationModel.getPreferencesModel().setDownloadFolderId(path != null ? folder.getId() : null);
        }
        // Runs after a failed move too, so the states include the custom row just written.
        mApplicationModel.setStorageFolderStates(SDICacheStorageFolderStatesJob.readStorageFolderStates(mStorageFolderPortal.getStorageFolders(database)));
        return result;
    }

    @Override
    public SDIMoveCompleteDownloadTracksJob.Result onJobError(final Bundle args, final Exception exception, final JSAStoppableProcess stopToken) {
        JSAShowDebugToastRunnable.showToast(getContext(), "error in " + getClass().getSimpleName(), Toast.LENGTH_LONG);
        JSALogUtil.logError("error in " + getClass().getSimpleName(), exception, SDIUpdateCustomDownloadDirectoryJob.class);
        return new SDIMoveCompleteDownloadTracksJob.Result(ResultCode.FAILURE_UNKNOWN);
    }

    /**
     * Adds no codes; callers can name the move job's codes through this job.
     */
    public static class ResultCode extends SDIMoveCompleteDownloadTracksJob.ResultCode {}
}
