package uk.co.braratra.android.library.eo.portal;

import uk.co.braratra.android.library.eo.portal.object.SDIStorageFolder;

/**
 * Class that links a {@link SDIStorageFolder} and a {@link String} path
 */
final class StorageFolderPath<T extends SDIStorageFolder> {

    /**
     * The storage folder of this {@link StorageFolderPath}
     */
    private final T storageFolder;

    /**
     * The path of this {@link StorageFolderPath}
     */
    private final String path;

    /**
     * Construct {@link StorageFolderPath} using a {@link SDIStorageFolder} and a path
     *
     * @param storageFolder the storage folder to use
     * @param path          the path to use
     */
    public StorageFolderPath(final T storageFolder, final String path) {

        // assign members
        this.storageFolder = storageFolder;
        // Neither value is null-checked. The path is stored separately and never compared with
        // storageFolder.getPath(), so the two may differ.
        this.path = path;
    }

    /**
     * Get the attached {@link SDIStorageFolder} for this {@link StorageFolderPath}
     *
     * @return the attached {@link SDIStorageFolder} for this {@link StorageFolderPath}
     */
    public T getStorageFolder() {
        return storageFolder;
    }

    /**
     * Get the path of this {@link StorageFolderPath}
     *
     * @return the path of this {@link StorageFolderPath}
     */
    public String getPath() {
        return path;
    }
}
