package uk.co.braratra.android.library.eo.model.job;

import android.support.annotation.NonNull;

import uk.co.braratra.android.library.eo.portal.object.SDIStorageFolder;
import uk.co.braratra.android.library.eo.portal.object.SDIStorageFolderState;

/**
 * Basic implementation of {@link SDIStorageFolderState}
 *
 * @param <T> type of {@link SDIStorageFolder} for this state
 */
final class SimpleStorageFolderState<T extends SDIStorageFolder> implements SDIStorageFolderState<T> {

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
    private SimpleStorageFolderState(final T storageFolder,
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
