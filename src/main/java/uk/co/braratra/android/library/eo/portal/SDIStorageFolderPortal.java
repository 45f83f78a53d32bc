package uk.co.braratra.android.library.eo.portal;


import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.List;

import uk.co.braratra.android.library.eo.database.model.SDIDbeCacheTrack;
import uk.co.braratra.android.library.eo.portal.object.SDIStorageFolder;

/**
 * The app's storage folders: the folders it keeps music in, and the folder each kind of cache
 * track goes in.
 *
 * @param <T> the type of storage folder
 */
public interface SDIStorageFolderPortal<T extends SDIStorageFolder> {

    /**
     * @return Every storage folder.
     */
    @NonNull
    List<T> getStorageFolders(@NonNull SQLiteDatabase db);

    /**
     * @return The folder with this id, or null.
     */
    @Nullable
    T getStorageFolder(@NonNull SQLiteDatabase db, int folderId);

    /**
     * @return The folder cache tracks from this source go in, or null when there is none.
     */
    @Nullable
    T getCacheStorageFolder(@NonNull SQLiteDatabase db, @NonNull SDIDbeCacheTrack.TrackSource source);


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
}
