package uk.co.braratra.android.library.eo.portal;

import android.support.annotation.Nullable;

import uk.co.braratra.android.library.eo.portal.object.SDIStorageFolder;
import uk.co.braratra.android.library.eo.portal.object.SDIStorageFolderState;

/**
 * Answers what the app may do with its storage folders now: whether the download folder (the
 * custom download folder when one is set, else the primary one) and the stream, preview and
 * catalogue folders are there to use, from the states last cached for them.
 *
 * @param <F> the type of storage folder
 * @param <S> the type of state of such a folder
 */
public interface SDIStorageFolderStatePortal<F extends SDIStorageFolder, S extends SDIStorageFolderState<F>> {

    /**
     * @return True if the download folder is mounted and writable.
     */
    boolean isStorageFolderAvailable();

    /**
     * @return True if the download folder is mounted and readable.
     */
    boolean isStorageFolderReady();

    /**
     * @return True if the folder streamed tracks are cached in is mounted and writable.
     */
    boolean isStreamFolderAvailable();

    /**
     * @return True if the folder previews are cached in is mounted and writable.
     */
    boolean isPreviewFolderAvailable();

    /**
     * @return True if the folder downloads are saved in is mounted and writable.
     */
    boolean isDownloadFolderAvailable();

    /**
     * @return True if the folder catalogue tracks are saved in is mounted and writable.
     */
    boolean isCatalogFolderAvailable();

    /**
     * @return The download folder's state, or null when none is cached.
     */
    @Nullable
    S getStorageFolderState();
}
