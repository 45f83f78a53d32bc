package uk.co.braratra.android.library.stream.streamable.util;

import android.support.annotation.NonNull;

import java.io.IOException;

import uk.co.braratra.android.library.eo.database.model.SDIDbeCacheTrack;
import uk.co.braratra.android.library.eo.database.model.SDIDbeStorageFolder;
import uk.co.braratra.android.library.eo.portal.SDIStorageFolderPortal;

/**
 * Gives the storage path that a completed cache track is moved to. Must not return null and may
 * throw IOException.
 */
interface CacheTrackStreamCompleteRenamer {
    @NonNull
    SDIStorageFolderPortal.StorageFolderPath<SDIDbeStorageFolder> getStoragePath(SDIDbeCacheTrack sDIDbeCacheTrack) throws IOException;
}
