package uk.co.braratra.android.library.eo.database.portal;

import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.List;
import java.util.Locale;

import nz.co.jsalibrary.android.database.JSATypedDbBase;

import uk.co.braratra.android.library.eo.SDIDbHelper;
import uk.co.braratra.android.library.eo.SDIFormat;
import uk.co.braratra.android.library.eo.database.model.SDIDbeCacheTrack;
import uk.co.braratra.android.library.eo.database.model.SDIDbeStorageFolder;

/**
 * The cache tracks (the track files the app keeps) as the sdicachetrack table holds them, found
 * by the track (its row id in the library) they are copies of.
 */
public class SDIDatabaseCacheTrackPortal {

    private final SDIDbHelper mDbHelper;
    private final SDIDatabaseStorageFolderPortal mStorageFolderPortal;

    public SDIDatabaseCacheTrackPortal(@NonNull final SDIDbHelper dbHelper, @NonNull final SDIDatabaseStorageFolderPortal storageFolderPortal) {
        mDbHelper = dbHelper;
        mStorageFolderPortal = storageFolderPortal;
    }

    private JSATypedDbBase<SDIDbeCacheTrack> getTable() {
        return mDbHelper.getTypedDb(SDIDbeCacheTrack.class);
    }

    /**
     * @return The cache tracks of a track (by its row id, as text), in the order they were made.
     */
    @NonNull
    public List<SDIDbeCacheTrack> getCacheTracks(@NonNull final SQLiteDatabase db, @NonNull final String trackId) {
        return getTable().getSelectedItems("sdicachetrack_external_id = ?", new String[] {trackId}, db, false);
    }

    /**
     * Stores a new cache track for a track. Without a file name, one is made from the track id,
     * the format and the source, e.g. "1234_56_STREAM.m4a".
     *
     * @param storageFolder the folder the file goes in; null for the source's folder
     * @return The cache track, with its id.
     */
    @NonNull
    public SDIDbeCacheTrack insertCacheTrack(@NonNull final SQLiteDatabase db, @NonNull final String trackId, @NonNull final SDIFormat format, @NonNull final SDIDbeCacheTrack.TrackSource source,
                                             @NonNull final SDIDbeCacheTrack.CacheState cacheState, final int priority, @Nullable final SDIDbeStorageFolder storageFolder, @Nullable final String fileName) {
        final SDIDbeStorageFolder folder = storageFolder != null ? storageFolder : mStorageFolderPortal.getCacheStorageFolder(db, source);
        final String name = fileName != null ? fileName : buildFileName(trackId, format, source);
        // the streamers write the file at once, so its folder must be there
        if (folder != null && !folder.getFile().isDirectory()) {
            folder.getFile().mkdirs();
        }
        final SDIDbeCacheTrack cacheTrack = new SDIDbeCacheTrack(trackId, format, source, cacheState, priority, folder, name);
        getTable().insertItem(cacheTrack, db);
        return cacheTrack;
    }

    private static String buildFileName(final String trackId, final SDIFormat format, final SDIDbeCacheTrack.TrackSource source) {
        final String extension = format.getFileFormat() != null ? "." + format.getFileFormat().toLowerCase(Locale.US) : "";
        return trackId + "_" + format.getSdiId() + "_" + source.name() + extension;
    }
}
