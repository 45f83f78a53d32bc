package uk.co.braratra.android.library.eo.database.job;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

import nz.co.jsadaggerhelper.android.util.JDHInjectUtil;
import nz.co.jsalibrary.android.background.JSABackgroundJob;
import nz.co.jsalibrary.android.runnable.JSAShowDebugToastRunnable;
import nz.co.jsalibrary.android.util.JSAArrayUtil;
import nz.co.jsalibrary.android.util.JSALogUtil;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.SDIHelper;
import uk.co.braratra.android.library.eo.database.model.SDIDbeStorageFolder;
import uk.co.braratra.android.library.eo.database.portal.SDIDatabaseStorageFolderPortal;
import uk.co.braratra.android.library.eo.model.job.SDICacheStorageFolderStatesJob;
import uk.co.braratra.android.library.util.SDIServerUtil;

/**
 * Brings the storage folders up to date with the storage the device has mounted: the app's folder
 * on the primary external storage, its folders on each secondary storage, and the stream and
 * preview cache folders; then caches the folders' states.
 */
public class SDIUpdateStorageFoldersJob extends JSABackgroundJob.SimpleBackgroundJob<SDIUpdateStorageFoldersJob.Result> {

    @Inject SDIDatabaseStorageFolderPortal mDatabaseStorageFolderPortal;

    @Override
    public Result runJob(final Context context, final Bundle bundle, final Handler handler) throws Exception {
        if (mDatabaseStorageFolderPortal == null) {
            JDHInjectUtil.inject(context, this);
        }
        updateStorageFolders(context, SDIApplication.getDatabaseHelper().getWritableDatabase(), mDatabaseStorageFolderPortal);
        return new SDICacheStorageFolderStatesJob().runJob(context, bundle, handler).isSuccess() ? new Result(ResultCode.SUCCESS) : new Result(ResultCode.FAILURE_UNKNOWN);
    }

    /**
     * Stores each mounted folder the app uses that is not stored yet, and updates the sizes of
     * those that are. Folders of storage no longer mounted stay stored (their tracks keep their
     * folder); the custom download folder is left as it is.
     */
    public static void updateStorageFolders(final Context context, final SQLiteDatabase database, final SDIDatabaseStorageFolderPortal portal) {
        final File primaryRoot = Environment.getExternalStorageDirectory();
        final File primaryFolder = new File(primaryRoot, SDIHelper.getStorageFolderName(context));

        // the app's folders on the secondary storage: those of its external files folders that do
        // not lie on the primary storage
        final File[] externalFilesDirs = context.getExternalFilesDirs(null);
        final List<File> secondaryFolders = JSAArrayUtil.filter(
                externalFilesDirs != null ? Arrays.asList(externalFilesDirs) : new ArrayList<File>(),
                new JSAArrayUtil.FilterFunction<File>() {
                    /**
                     * Null items are dropped, and so are items whose ancestry check throws. An item is kept only
                     * when the helper reports that file is not its ancestor.
                     */
                    @Override
                    public boolean accept(File item) {

                        /* keep items that do not have the file as an ancestor */
                        if (item != null) {
                            try {
                                if (!SDIHelper.isAncestor(primaryRoot, item)) {
                                    return true;
                                }

                            } catch (IOException e) {
                                JSALogUtil.logError("error checking file ancestry: " + primaryRoot + " " + item, e);
                                return false;
                            }
                        }

                        return false;
                    }
                });

        final List<SDIDbeStorageFolder> storedFolders = portal.getStorageFolders(database);
        database.beginTransaction();
        try {
            storeFolder(database, portal, storedFolders, primaryFolder, SDIDbeStorageFolder.FolderType.ROOT_PRIMARY_EXTERNAL, false);
            for (final File secondaryFolder : secondaryFolders) {
                storeFolder(database, portal, storedFolders, secondaryFolder, SDIDbeStorageFolder.FolderType.USER_FILES_SECONDARY_EXTERNAL, true);
            }
            storeFolder(database, portal, storedFolders, SDIHelper.getStreamCacheDir(context), SDIDbeStorageFolder.FolderType.STREAM_EXTERNAL, false);
            storeFolder(database, portal, storedFolders, SDIHelper.getPreviewCacheDir(context), SDIDbeStorageFolder.FolderType.PREVIEW_EXTERNAL, false);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    private static void storeFolder(final SQLiteDatabase database, final SDIDatabaseStorageFolderPortal portal, final List<SDIDbeStorageFolder> storedFolders,
                                    final File file, final SDIDbeStorageFolder.FolderType folderType, final boolean removable) {
        if (!file.isDirectory()) {
            file.mkdirs();
        }
        final long sizeBytes = file.getTotalSpace();
        final SDIDbeStorageFolder storedFolder = JSAArrayUtil.find(storedFolders, new JSAArrayUtil.FindFunction<SDIDbeStorageFolder>() {
            @Override
            public boolean matches(SDIDbeStorageFolder item) {
                // This is a plain string comparison with the absolute path, so two spellings of one folder
                // don't match.
                return item.getPath().equals(file.getAbsolutePath());
            }
        });
        if (storedFolder == null) {
            final SDIDbeStorageFolder folder = new SDIDbeStorageFolder(file.getAbsolutePath(), folderType, sizeBytes, removable);
            portal.insertStorageFolder(database, folder);
            storedFolders.add(folder);
        } else if (storedFolder.getSizeBytes() != sizeBytes) {
            storedFolder.setSizeBytes(sizeBytes);
            portal.updateStorageFolder(database, storedFolder);
        }
    }

    @Override
    public Result onJobError(final Context context, final Bundle bundle, final Exception e, final Handler handler) {
        JSAShowDebugToastRunnable.showToast(context, "error in " + getClass().getSimpleName(), Toast.LENGTH_LONG);
        JSALogUtil.logError("error in " + getClass().getSimpleName(), e, SDIUpdateStorageFoldersJob.class);
        return new Result(ResultCode.FAILURE_UNKNOWN);
    }

    public static class Result {

        private final int value;

        public Result(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Success follows ResultCode's rules for the stored value.
         */
        public boolean isSuccess() {
            return SDIUpdateStorageFoldersJob.ResultCode.isCode101(value);
        }
    }

    /**
     * Names the generic codes: 101 success, 102 failure.
     */
    public static class ResultCode extends SDIServerUtil.GenericResultCode {

        public static final int SUCCESS = 101;
        public static final int FAILURE_UNKNOWN = 102;
    }
}
