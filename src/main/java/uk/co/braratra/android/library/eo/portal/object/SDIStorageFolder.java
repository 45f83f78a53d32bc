package uk.co.braratra.android.library.eo.portal.object;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.Serializable;

import uk.co.braratra.android.library.eo.database.model.SDIDbeStorageFolder;

/**
 * This is the base interface for all Storage Folders
 */
public interface SDIStorageFolder extends Serializable {

    /**
     * Get the {@link Integer} id of this {@link SDIStorageFolder}
     *
     * @return the id of this {@link SDIStorageFolder}, or null
     */
    @Nullable
    Integer getId();

    /**
     * Get the path to where this {@link SDIStorageFolder} is located
     *
     * @return the path to where this {@link SDIStorageFolder} is located
     */
    @NonNull
    String getPath();

    /**
     * Get the type of this {@link SDIStorageFolder}
     *
     * @return type of this {@link SDIStorageFolder}
     */
    @NonNull
    SDIDbeStorageFolder.FolderType getFolderType();

    /**
     * Get the size of this {@link SDIStorageFolder}
     *
     * @return the size of this {@link SDIStorageFolder}
     */
    long getSizeBytes();

    /**
     * Is this {@link SDIStorageFolder} removable
     *
     * @return is this {@link SDIStorageFolder} removable
     */
    boolean isRemovable();
}
