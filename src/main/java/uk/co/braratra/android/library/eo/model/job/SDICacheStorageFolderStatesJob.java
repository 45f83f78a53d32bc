package uk.co.braratra.android.library.eo.model.job;


import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import nz.co.jsadaggerhelper.android.util.JDHInjectUtil;
import nz.co.jsalibrary.android.background.JSABackgroundJob;
import nz.co.jsalibrary.android.runnable.JSAShowDebugToastRunnable;
import nz.co.jsalibrary.android.util.JSALogUtil;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.eo.database.launcher.SDIDatabaseJobLauncher;
import uk.co.braratra.android.library.eo.database.model.SDIDbeStorageFolder;
import uk.co.braratra.android.library.eo.database.portal.SDIDatabaseStorageFolderPortal;
import uk.co.braratra.android.library.eo.portal.object.SDIStorageFolder;
import uk.co.braratra.android.library.eo.portal.object.SDIStorageFolderState;
import uk.co.braratra.android.library.util.SDIServerUtil;

/**
 * Reads the state of each storage folder (mounted, readable, writable, free space) and caches the
 * states in the application model, where the storage folder state portal answers from them.
 */
public class SDICacheStorageFolderStatesJob extends JSABackgroundJob.SimpleBackgroundJob<SDICacheStorageFolderStatesJob.Result> {

    @Inject SDIDatabaseStorageFolderPortal mStorageFolderPortal;
    @Inject SDIApplicationModel mApplicationModel;

    @Override
    public Result runJob(final Context context, final Bundle bundle, final Handler handler) throws Exception {
        if (mStorageFolderPortal == null) {
            JDHInjectUtil.inject(context, this);
        }
        mApplicationModel.setStorageFolderStates(readStorageFolderStates(mStorageFolderPortal.getStorageFolders(SDIApplication.getDatabaseHelper().getReadableDatabase())));
        SDIDatabaseJobLauncher.UpdateDownloadNotificationIntentService.externalStorageStateChanged(context);
        return new Result(ResultCode.SUCCESS);
    }

    /**
     * @return The state of each folder now: a folder is mounted when it is there (its storage
     * present), readable and writable as the file system says, with the space free on its storage.
     */
    @NonNull
    public static List<SDIStorageFolderState<SDIStorageFolder>> readStorageFolderStates(@NonNull final List<SDIDbeStorageFolder> folders) {
        final List<SDIStorageFolderState<SDIStorageFolder>> states = new ArrayList<SDIStorageFolderState<SDIStorageFolder>>(folders.size());
        for (final SDIDbeStorageFolder folder : folders) {
            final File file = folder.getFile();
            final boolean mounted = file.isDirectory() || file.mkdirs();
            states.add(new SimpleStorageFolderState<SDIStorageFolder>(folder, mounted, mounted && file.canRead(), mounted && file.canWrite(), mounted ? file.getUsableSpace() : 0L));
        }
        return states;
    }

    @Override
    public Result onJobError(final Context context, final Bundle bundle, final Exception e, final Handler handler) {
        JSAShowDebugToastRunnable.showToast(context, "error in " + getClass().getSimpleName(), Toast.LENGTH_LONG);
        JSALogUtil.logError("error in " + getClass().getSimpleName(), e, SDICacheStorageFolderStatesJob.class);
        return new Result(ResultCode.FAILURE_UNKNOWN);
    }

    /**
     * Holds one int, fixed at construction; success is decided by ResultCode.
     */
    public static class Result {

        private final int value;

        public Result(final int value) {
            this.value = value;
        }

        public boolean isSuccess() {
            return ResultCode.isCode101(value);
        }
    }

    /**
     * The generic codes: 101 success, 102 failure.
     */
    public static class ResultCode extends SDIServerUtil.GenericResultCode {

        public static final int SUCCESS = 101;
        public static final int FAILURE_UNKNOWN = 102;
    }

    /**
     * Basic implementation of {@link SDIStorageFolderState}
     *
     * @param <T> type of {@link SDIStorageFolder} for this state
     */
    static final class SimpleStorageFolderState<T extends SDIStorageFolder> implements SDIStorageFolderState<T> {

        /**
         * Changing this value makes previously serialized states fail to deserialize. The folder
         * serializes with the state because SDIStorageFolder extends Serializable.
         */
        private static final long serialVersionUID = -4066255320312272725L;

        /**
         * {@link SDIStorageFolder} that this {@link SimpleStorageFolderState} represents
         */
        private final T mStorageFolder;

        /**
         * True if the {@link SDIStorageFolder} represented by this {@link SimpleStorageFolderState} is mounted
         */
        private final boolean mMounted;

        /**
         * True if {@link SDIStorageFolder} represented by this {@link SimpleStorageFolderState} is currently readable
         */
        private final boolean mReadable;

        /**
         * True if {@link SDIStorageFolder} represented by this {@link SimpleStorageFolderState} is currently writable
         */
        private final boolean mWritable;

        /**
         * Current free size on the {@link SDIStorageFolder} represented by this {@link SimpleStorageFolderState}
         */
        private final long mFreeSizeBytes;

        /**
         * Constructor
         *
         * @param storageFolder {@link SDIStorageFolder} that this {@link SimpleStorageFolderState} represents
         * @param mounted       true if the {@link SDIStorageFolder} represented by this {@link SimpleStorageFolderState} is mounted
         * @param readable      true if {@link SDIStorageFolder} represented by this {@link SimpleStorageFolderState} is currently readable
         * @param writable      true if {@link SDIStorageFolder} represented by this {@link SimpleStorageFolderState} is currently writable
         * @param freeSizeBytes the current free size on the {@link SDIStorageFolder} represented by this {@link SimpleStorageFolderState}
         */
        SimpleStorageFolderState(final T storageFolder,
                                                                          final boolean mounted,
                                                                          final boolean readable,
                                                                          final boolean writable,
                                                                          final long freeSizeBytes) {
            // Every field is final, so a state is a snapshot taken at construction. A later mount or
            // space change needs a new instance.
            mStorageFolder = storageFolder;
            mMounted = mounted;
            mReadable = readable;
            mWritable = writable;
            // freeSizeBytes is stored unchecked, so zero or a negative value passes through as given.
            mFreeSizeBytes = freeSizeBytes;
        }

        /**
         * Get a reference to the {@link SDIStorageFolder} that this {@link SDIStorageFolderState} represents
         *
         * @return {@link SDIStorageFolder} that this {@link SDIStorageFolderState} represents
         */
        @Override
        @NonNull public T getStorageFolder() {
            // The constructor does no null check, so the @NonNull contract depends on whoever
            // constructs this state.
            return mStorageFolder;
        }

        /**
         * Is the {@link SDIStorageFolder} represented by this {@link SDIStorageFolderState} currently mounted?
         *
         * @return true if the {@link SDIStorageFolder} represented by this {@link SDIStorageFolderState} is currently mounted
         */
        @Override public boolean isMounted() {
            return mMounted;
        }

        /**
         * Is the {@link SDIStorageFolder} represented by this {@link SDIStorageFolderState} currently readable?
         *
         * @return true if the {@link SDIStorageFolder} represented by this {@link SDIStorageFolderState} is currently readable, else false
         */
        @Override public boolean isReadable() {
            return mReadable;
        }

        /**
         * Is the {@link SDIStorageFolder} represented by this {@link SDIStorageFolderState} currently writable?
         *
         * @return true if the {@link SDIStorageFolder} represented by this {@link SDIStorageFolderState} is currently writable, else false
         */
        @Override
        public boolean isWritable() {
            return mWritable;
        }

        /**
         * How much free space is on the {@link SDIStorageFolder} represented by this {@link SDIStorageFolderState}
         *
         * @return how much free space is on the {@link SDIStorageFolder} represented by this {@link SDIStorageFolderState}
         */
        @Override
        public long getFreeSizeBytes() {
            return mFreeSizeBytes;
        }
    }
}
