/*
 * Robolectric tests of the storage-folder update job and of moving complete downloads from one
 * storage folder to another. Before each test, setUp adds a secondary external directory to the
 * shadowed environment, enqueues the storage-folder update and drains the started jobs, so the
 * folder rows and the application model's folder states exist before any assertion. The helpers
 * insert a download cache track with an empty file, reload a cache track by id, and run the move
 * job to completion so its single Result can be checked. Every test shares the writable database,
 * the folder portal and the application model fetched in setUp.
 */
package uk.co.braratra.android.library.eo.database.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nz.co.jsalibrary.android.background.JSABackgroundJob;
import nz.co.jsarx.android.observable.JRXBackgroundJobObservable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import uk.co.braratra.android.SDITestServer;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.eo.SDIEoTestSupport;
import uk.co.braratra.android.library.eo.SDIFormat;
import uk.co.braratra.android.library.eo.application.job.SDIUpdateCustomDownloadDirectoryJob;
import uk.co.braratra.android.library.eo.database.launcher.SDIDatabaseJobLauncher;
import uk.co.braratra.android.library.eo.database.model.SDIDbeCacheTrack;
import uk.co.braratra.android.library.eo.database.model.SDIDbeStorageFolder;
import uk.co.braratra.android.library.eo.database.portal.SDIDatabaseCacheTrackPortal;
import uk.co.braratra.android.library.eo.database.portal.SDIDatabaseStorageFolderPortal;
import uk.co.braratra.android.library.eo.portal.object.SDIStorageFolder;
import uk.co.braratra.android.library.eo.portal.object.SDIStorageFolderState;

@RunWith(RobolectricTestRunner.class)
public class SDIUpdateStorageFoldersJobTest {

    static {
        // Runs when the test class is initialised, ahead of setUp and every test in it.
        SDITestServer.start();
    }

    private Application mApp;
    private SQLiteDatabase mDb;
    /**
     * Portal for the storage-folder rows, fetched from the object graph; the cache-track portal
     * built in addDownload is given this same instance.
     */
    private SDIDatabaseStorageFolderPortal mFolders;
    private SDIApplicationModel mModel;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        mDb = SDIApplication.getWritableDatabase();
        mFolders = SDIApplication.getObjectGraph().get(SDIDatabaseStorageFolderPortal.class);
        mModel = SDIApplication.getApplicationModel();
        // Adding this directory before the update runs lets the update find a secondary card; the
        // first test expects a USER_FILES_SECONDARY_EXTERNAL folder from it.
        ShadowEnvironment.addExternalDir("sdcard1");
        // The update is only enqueued here; runStartedJobs then executes it, so the folders are
        // stored before any test body reads them.
        SDIDatabaseJobLauncher.UpdateStorageFoldersIntentService.updateStorageFolders(mApp);
        SDIEoTestSupport.runStartedJobs();
    }

    /**
     * A complete download of a new track in the primary folder, with its file.
     */
    private SDIDbeCacheTrack addDownload(final SDIDbeCacheTrack.CacheState state) throws Exception {
        // The number passed to addRelease depends on the state's ordinal, so two calls with
        // different states in one test add two separate releases; only the first returned track id
        // is used.
        final long trackId = SDIEoTestSupport.addRelease(mDb, SDIEoTestSupport.addArtist(mDb, "Di"), state.ordinal() + 40, "T")[0];
        // The row is stored with source DOWNLOAD and the given state. Its own getFile gives the
        // path its file belongs at, and the next line creates the file there.
        final SDIDbeCacheTrack download = new SDIDatabaseCacheTrackPortal(SDIApplication.getDatabaseHelper(), mFolders).insertCacheTrack(mDb, Long.toString(trackId),
                SDIFormat.getBySdiId(26L, mDb), SDIDbeCacheTrack.TrackSource.DOWNLOAD, state, 0, null, null);
        // createNewFile returns false when the file is already there, which would fail the assert,
        // so each call needs a path no earlier call has used.
        assertTrue(download.getFile(mApp).createNewFile());
        return download;
    }

    /**
     * Reads the row again by id, so a test sees the folder and path the job wrote to the database
     * rather than the object it held before the job ran.
     */
    private SDIDbeCacheTrack reload(final SDIDbeCacheTrack cacheTrack) {
        return SDIApplication.getDatabaseHelper().getTypedDb(SDIDbeCacheTrack.class).getItem(cacheTrack.getId(), mDb);
    }

    /**
     * toBlocking().single() waits for the job to finish and needs exactly one emitted Result. The
     * target folder id reaches the job through the arguments bundle.
     */
    private SDIMoveCompleteDownloadTracksJob.Result move(final int folderId) {
        return JRXBackgroundJobObservable.create(mApp, new SDIMoveCompleteDownloadTracksJob(),
                new JRXBackgroundJobObservable.BundleOnExecute(SDIMoveCompleteDownloadTracksJob.createArguments(folderId))).toBlocking().single();
    }

    @Test
    public void foldersStoredFromTheMountedStorageWithTheirStates() throws Exception {
        // Collects the folder types in the order getStorageFolders returns them, so the assert
        // below checks that order as well as which types are present.
        final List<SDIDbeStorageFolder.FolderType> types = new ArrayList<SDIDbeStorageFolder.FolderType>();
        for (final SDIDbeStorageFolder folder : mFolders.getStorageFolders(mDb)) {
            types.add(folder.getFolderType());
        }
        assertEquals(Arrays.asList(SDIDbeStorageFolder.FolderType.ROOT_PRIMARY_EXTERNAL, SDIDbeStorageFolder.FolderType.USER_FILES_SECONDARY_EXTERNAL,
                SDIDbeStorageFolder.FolderType.STREAM_EXTERNAL, SDIDbeStorageFolder.FolderType.PREVIEW_EXTERNAL), types);
        // The download folder is expected directly under the primary external storage, named by
        // the app's string resource.
        assertEquals(new File(Environment.getExternalStorageDirectory(), SDIApplication.getAppContext().getString(uk.co.braratra.android.R.string.sdi_storage_folder_name)),
                mFolders.getDownloadStorageFolder(mDb).getFile());

        // a second update stores nothing new; the states are read again, one a folder
        SDIDatabaseJobLauncher.UpdateStorageFoldersIntentService.updateStorageFolders(mApp);
        SDIEoTestSupport.runStartedJobs();
        // Still four rows after the second update, so the update does not store a folder twice,
        // and the model holds one state for each folder.
        assertEquals(4, mFolders.getStorageFolders(mDb).size());
        assertEquals(4, mModel.getStorageFolderStates().size());
        assertTrue(mModel.isStorageFolderAvailable());
        assertTrue(mModel.isStreamFolderAvailable());
        // Free size is only required to be positive, because the test does not set the shadowed
        // storage's size.
        assertTrue(mModel.getStorageFolderState().getFreeSizeBytes() > 0);
    }

    @Test
    public void completeDownloadsMovedToAnotherFolder() throws Exception {
        // Both downloads start in the primary folder. Only the complete one is expected to move to
        // the card folder.
        final SDIDbeCacheTrack complete = addDownload(SDIDbeCacheTrack.CacheState.COMPLETE);
        final SDIDbeCacheTrack partial = addDownload(SDIDbeCacheTrack.CacheState.INCOMPLETE);
        final SDIDbeStorageFolder card = mFolders.getStorageFolder(mDb, SDIDbeStorageFolder.FolderType.USER_FILES_SECONDARY_EXTERNAL);

        assertEquals(SDIMoveCompleteDownloadTracksJob.ResultCode.SUCCESS, move(card.getId()).getResultCode());

        // The moved file keeps its relative path, so its new place is the card folder joined with
        // that path.
        final File moved = new File(card.getFile(), complete.getRelativePath());
        assertTrue(moved.exists());
        assertFalse(complete.getFile(mApp).exists());
        // The reloaded row points at the new file, so the job updated the database as well as
        // moving the file.
        assertEquals(moved, reload(complete).getFile(mApp));
        assertTrue(partial.getFile(mApp).exists());
        // The incomplete download keeps its file and also its folder id in the database.
        assertEquals(partial.getStorageFolderId(), reload(partial).getStorageFolderId());
    }

    @Test
    public void customDirectorySetMovesTheDownloadsAndBecomesTheDownloadFolder() throws Exception {
        final SDIDbeCacheTrack complete = addDownload(SDIDbeCacheTrack.CacheState.COMPLETE);
        // The test never creates this directory. The job has to create it, because the moved file
        // is later found inside it.
        final File directory = new File(mApp.getFilesDir(), "My music");

        // executeJob returns the job's Result directly; the two nulls are passed as they stand.
        final SDIMoveCompleteDownloadTracksJob.Result result = JSABackgroundJob.Helper.executeJob(new SDIUpdateCustomDownloadDirectoryJob(mApp), mApp,
                SDIUpdateCustomDownloadDirectoryJob.createArguments(directory), null, null);

        assertTrue(result.isSuccess());
        // One job is expected to do all of the following: store the folder with the
        // CUSTOM_DOWNLOAD_EXTERNAL type, save its id in preferences, and switch the model's
        // current folder state to it.
        final SDIDbeStorageFolder custom = mFolders.getDownloadStorageFolder(mDb);
        assertEquals(SDIDbeStorageFolder.FolderType.CUSTOM_DOWNLOAD_EXTERNAL, custom.getFolderType());
        assertEquals(directory, custom.getFile());
        assertEquals(custom.getId(), SDIApplication.getPreferencesModel().getDownloadFolderId());
        assertTrue(new File(directory, complete.getRelativePath()).exists());
        assertEquals(custom, mModel.getStorageFolderState().getStorageFolder());
    }

    @Test
    public void moveRefusedToAFolderThatCannotBeWrittenOrIsNotThere() throws Exception {
        final SDIDbeCacheTrack complete = addDownload(SDIDbeCacheTrack.CacheState.COMPLETE);
        // A plain file is made first and the folder path is placed beneath it. No directory can be
        // created under a file, so nothing can be written to that folder.
        final File file = new File(mApp.getFilesDir(), "a-file");
        assertTrue(file.createNewFile());
        final SDIDbeStorageFolder blocked = new SDIDbeStorageFolder(new File(file, "music").getPath(), SDIDbeStorageFolder.FolderType.CUSTOM_DOWNLOAD_EXTERNAL, 0, true);
        mFolders.insertStorageFolder(mDb, blocked);

        final SDIMoveCompleteDownloadTracksJob.Result result = move(blocked.getId());
        assertEquals(SDIMoveCompleteDownloadTracksJob.ResultCode.FAILURE_FOLDER_NOT_WRITABLE, result.getResultCode());
        assertFalse(result.isSuccess());
        // One past the inserted id is used as an id with no row, which gives
        // FAILURE_FOLDER_NOT_FOUND rather than not-writable.
        assertEquals(SDIMoveCompleteDownloadTracksJob.ResultCode.FAILURE_FOLDER_NOT_FOUND, move(blocked.getId() + 1).getResultCode());
        // Neither refused move touched the source file.
        assertTrue(complete.getFile(mApp).exists());

        // as the download folder it is cached as not there, so downloads can't go to it
        final SDIMoveCompleteDownloadTracksJob.Result custom = JSABackgroundJob.Helper.executeJob(new SDIUpdateCustomDownloadDirectoryJob(mApp), mApp,
                SDIUpdateCustomDownloadDirectoryJob.createArguments(blocked.getFile()), null, null);
        // The failed custom-directory job leaves no download folder id in preferences.
        assertFalse(custom.isSuccess());
        assertNull(SDIApplication.getPreferencesModel().getDownloadFolderId());
        // The id is then set by hand and the folders updated, so the model builds its state for
        // the blocked folder. The state must exist, read as not mounted, and report storage as
        // unavailable.
        SDIApplication.getPreferencesModel().setDownloadFolderId(blocked.getId());
        SDIDatabaseJobLauncher.UpdateStorageFoldersIntentService.updateStorageFolders(mApp);
        SDIEoTestSupport.runStartedJobs();
        final SDIStorageFolderState<SDIStorageFolder> state = mModel.getStorageFolderState();
        assertNotNull(state);
        assertFalse(state.isMounted());
        assertFalse(mModel.isStorageFolderAvailable());
    }

    @Test
    public void movesWithNothingToMoveOrAMissingFileStillSucceed() throws Exception {
        final SDIDbeStorageFolder card = mFolders.getStorageFolder(mDb, SDIDbeStorageFolder.FolderType.USER_FILES_SECONDARY_EXTERNAL);
        // With no complete download present yet, the move reports SUCCESS_NOTHING_TO_MOVE.
        assertEquals(SDIMoveCompleteDownloadTracksJob.ResultCode.SUCCESS_NOTHING_TO_MOVE, move(card.getId()).getResultCode());

        final SDIDbeCacheTrack lost = addDownload(SDIDbeCacheTrack.CacheState.COMPLETE);
        // The row remains but its file is deleted. The move still succeeds with
        // SUCCESS_FILES_MISSING and the row is pointed at the card folder anyway.
        assertTrue(lost.getFile(mApp).delete());
        final SDIMoveCompleteDownloadTracksJob.Result result = move(card.getId());
        assertEquals(SDIMoveCompleteDownloadTracksJob.ResultCode.SUCCESS_FILES_MISSING, result.getResultCode());
        assertTrue(result.isSuccess());
        assertEquals(card.getId(), reload(lost).getStorageFolderId());
    }
}
