package uk.co.braratra.android.library.eo.database.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.File;

import uk.co.braratra.android.library.eo.portal.object.SDIStorageFolder;

/**
 * A folder the app keeps music in (table sdistoragefolder, a typed table): its path, what it is
 * for, its size and whether its storage can be removed.
 */
public class SDIDbeStorageFolder implements SDIStorageFolder {

    private static final long serialVersionUID = 7722137061347012914L;

    /**
     * The storage folder portal maps these to their constant names as strings.
     */
    public enum FolderType {
        ROOT_PRIMARY_EXTERNAL,
        USER_FILES_SECONDARY_EXTERNAL,
        CUSTOM_DOWNLOAD_EXTERNAL,
        STREAM_EXTERNAL,
        PREVIEW_EXTERNAL
    }

    private Integer mId;
    private String mPath;
    private FolderType mFolderType;
    private long mSizeBytes;
    private boolean mRemovable;

    SDIDbeStorageFolder() {
    }

    public SDIDbeStorageFolder(@NonNull final String path, @NonNull final FolderType folderType, final long sizeBytes, final boolean removable) {
        mPath = path;
        mFolderType = folderType;
        mSizeBytes = sizeBytes;
        mRemovable = removable;
    }

    @Nullable
    @Override
    public Integer getId() {
        return mId;
    }

    @NonNull
    @Override
    public String getPath() {
        return mPath;
    }

    public void setPath(@NonNull final String path) {
        mPath = path;
    }

    /**
     * @return The folder as a file.
     */
    public File getFile() {
        return new File(mPath);
    }

    @NonNull
    @Override
    public FolderType getFolderType() {
        return mFolderType;
    }

    @Override
    public long getSizeBytes() {
        return mSizeBytes;
    }

    public void setSizeBytes(final long sizeBytes) {
        mSizeBytes = sizeBytes;
    }

    @Override
    public boolean isRemovable() {
        return mRemovable;
    }

    /**
     * Folders are the same folder when their ids are equal (or, unsaved, their paths and types).
     */
    @Override
    public boolean equals(final Object o) {
        if (!(o instanceof SDIDbeStorageFolder)) {
            return false;
        }
        final SDIDbeStorageFolder other = (SDIDbeStorageFolder) o;
        if (mId != null || other.mId != null) {
            return mId != null && mId.equals(other.mId);
        }
        return mPath.equals(other.mPath) && mFolderType == other.mFolderType;
    }

    @Override
    public int hashCode() {
        return mId != null ? mId : mPath.hashCode();
    }

    @Override
    public String toString() {
        return "SDIDbeStorageFolder[" + mId + ", " + mFolderType + ", " + mPath + "]";
    }
}
