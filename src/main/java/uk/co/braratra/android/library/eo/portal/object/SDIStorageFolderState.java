package uk.co.braratra.android.library.eo.portal.object;

import android.support.annotation.NonNull;

import java.io.Serializable;

/**
 * Interface that represents the current state of an {@link SDIStorageFolder}
 *
 * @param <T> {@link SDIStorageFolder} that this {@link SDIStorageFolderState} has state for
 */
public interface SDIStorageFolderState<T extends SDIStorageFolder> extends Serializable  {
    /**
     * Get a reference to the {@link SDIStorageFolder} that this {@link SDIStorageFolderState} represents
     *
     * @return {@link SDIStorageFolder} that this {@link SDIStorageFolderState} represents
     */
    @NonNull T getStorageFolder();

    /**
     * Is the {@link SDIStorageFolder} represented by this {@link SDIStorageFolderState} currently mounted?
     *
     * @return true if the {@link SDIStorageFolder} represented by this {@link SDIStorageFolderState} is currently mounted
     */
    boolean isMounted();

    /**
     * Is the {@link SDIStorageFolder} represented by this {@link SDIStorageFolderState} currently readable?
     *
     * @return true if the {@link SDIStorageFolder} represented by this {@link SDIStorageFolderState} is currently readable, else false
     */
    boolean isReadable();

    /**
     * Is the {@link SDIStorageFolder} represented by this {@link SDIStorageFolderState} currently writable?
     *
     * @return true if the {@link SDIStorageFolder} represented by this {@link SDIStorageFolderState} is currently writable, else false
     */
    boolean isWritable();

    /**
     * How much free space is on the {@link SDIStorageFolder} represented by this {@link SDIStorageFolderState}
     *
     * @return how much free space is on the {@link SDIStorageFolder} represented by this {@link SDIStorageFolderState}
     */
    long getFreeSizeBytes();
}
