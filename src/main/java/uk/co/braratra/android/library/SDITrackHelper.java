package uk.co.braratra.android.library;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.File;
import java.util.List;

import nz.co.jsalibrary.android.database.JSATypedDbBase;
import nz.co.jsalibrary.android.tuple.JSATuple;

import uk.co.braratra.android.library.eo.SDIFormat;
import uk.co.braratra.android.library.eo.SDITrack;
import uk.co.braratra.android.library.eo.database.model.SDIDbeCacheTrack;
import uk.co.braratra.android.library.service.SDIPlayerService;
import uk.co.braratra.android.library.ui.helper.SDIPlayQueueItem;
import uk.co.braratra.android.library.ui.helper.SDIPlayableItem;

/**
 * The tracks' files: where a track of the library is on the device, downloaded, cached or in the
 * media store.
 */
public final class SDITrackHelper {

//	Constants

    /**
     * A track's file type: a track of the user's locker.
     */
    private static final int FILE_TYPE_LOCKER = 0;

    /**
     * A playable item's source type: a track of the device (its ids are the media store's).
     */
    private static final int SOURCE_TYPE_DEVICE = 1;


    private SDITrackHelper() {
    }


//	Files

    /**
     * @return The path of the item's file on the device: the media store's file of a device
     * track, else the track's downloaded or cached file; null when it has none.
     */
    @Nullable
    public static String getLocalFilePath(@NonNull final Context context, @NonNull final SDIPlayableItem item) {
        if (item.getSourceType() == SOURCE_TYPE_DEVICE) {
            return getMediaStoreFilePath(context, item.getSourceTrackId());
        }
        final File file = getTrackFile(context, item.getTrackDatabaseId());
        return file != null && file.exists() ? file.getAbsolutePath() : null;
    }

    /**
     * @return The file of a track of the library (by its database id): its complete cached copy,
     * else the file it was downloaded to; null for an unknown track.
     */
    @Nullable
    public static File getTrackFile(@NonNull final Context context, final long trackId) {
        final SDIDbeCacheTrack cacheTrack = getCacheTrack(context, trackId);
        if (cacheTrack != null && cacheTrack.getCacheState() == SDIDbeCacheTrack.CacheState.COMPLETE) {
            return cacheTrack.getFile(context);
        }
        final SDITrack track = SDITrack.findById(SDIApplication.getDatabaseHelper().getReadableDatabase(), trackId);
        if (track == null) {
            return null;
        }
        final String filePath = getTrackFilePath(context, track.getFileName(), track.getDirectoryName(), track.getFileType());
        return filePath != null ? new File(filePath) : null;
    }

    /**
     * @param fileType The track's file type (0: a track of the user's locker, downloaded into the
     *                 application's folder).
     * @return The path of a track's file, from its name and its folder (a folder of the
     * application's folder on the external storage, or an absolute one); null without a name.
     */
    @Nullable
    public static String getTrackFilePath(@NonNull final Context context, @Nullable final String fileName, @Nullable final String directoryName, final int fileType) {
        if (fileName == null) {
            return null;
        }
        final File root = new File(Environment.getExternalStorageDirectory(), SDIHelper.getStorageFolderName(context));
        final File folder;
        if (directoryName == null) {
            folder = root;
        } else if (fileType != FILE_TYPE_LOCKER && new File(directoryName).isAbsolute()) {
            // a track of the device lies where the media store found it
            folder = new File(directoryName);
        } else {
            folder = new File(root, directoryName);
        }
        return new File(folder, fileName).getAbsolutePath();
    }

    /**
     * @return The file of a track downloaded before, in one of its formats, with that format;
     * null when none of them is there.
     */
    @Nullable
    public static JSATuple<File, SDIFormat> findTrackFile(@NonNull final Context context, @NonNull final SQLiteDatabase database, @NonNull final SDITrack track, @NonNull final List<SDIFormat> formats) {
        final String filePath = getTrackFilePath(context, track.getFileName(), track.getDirectoryName(), track.getFileType());
        if (filePath == null) {
            return null;
        }
        final File file = new File(filePath);
        if (!file.exists()) {
            return null;
        }
        final String extension = getExtension(file.getName());
        for (final SDIFormat format : formats) {
            if (format.getFileFormat() != null && format.getFileFormat().equalsIgnoreCase(extension)) {
                return new JSATuple<File, SDIFormat>(file, format);
            }
        }
        return null;
    }

    /**
     * @return The database id of the track of the device whose file is at the path, -1 for none.
     */
    public static long findTrackId(@NonNull final SQLiteDatabase database, @NonNull final String path) {
        final long mediaStoreId = findMediaStoreId(SDIApplication.getAppContext(), path);
        return mediaStoreId == -1L ? -1L : SDITrack.findIdBySdiId(database, mediaStoreId, SOURCE_TYPE_DEVICE);
    }

    /**
     * @return The play queue item of the track of the device whose file is at the path, or null.
     */
    @Nullable
    public static SDIPlayQueueItem findPlayQueueItem(@NonNull final Context context, @NonNull final String path) {
        final SQLiteDatabase database = SDIApplication.getDatabaseHelper().getReadableDatabase();
        final long trackId = findTrackId(database, path);
        return trackId == -1L ? null : SDIPlayerService.loadPlayQueueItem(database, trackId);
    }

    /**
     * @return The cached copy of a track of the library (by its database id), or null.
     */
    @Nullable
    public static SDIDbeCacheTrack getCacheTrack(@NonNull final Context context, final long trackId) {
        final SQLiteDatabase database = SDIApplication.getDatabaseHelper().getReadableDatabase();
        // a cache track's external id is its library track's row id, as text
        final JSATypedDbBase<SDIDbeCacheTrack> cacheTracks = SDIApplication.getDatabaseHelper().getTypedDb(SDIDbeCacheTrack.class);
        final List<SDIDbeCacheTrack> found = cacheTracks.getSelectedItems("sdicachetrack_external_id = ?", new String[]{Long.toString(trackId)}, database, false);
        SDIDbeCacheTrack best = null;
        for (final SDIDbeCacheTrack cacheTrack : found) {
            // a complete copy is better than an incomplete one
            if (best == null || (best.getCacheState() != SDIDbeCacheTrack.CacheState.COMPLETE && cacheTrack.getCacheState() == SDIDbeCacheTrack.CacheState.COMPLETE)) {
                best = cacheTrack;
            }
        }
        return best;
    }


//	Formatting

    /**
     * @param discNumber The track's disc, or null.
     * @param discCount  The release's discs, or null.
     * @return The track's number as a list shows it ("7", or "2-7" on a release of several discs),
     * or null for no number.
     */
    @Nullable
    public static String formatTrackNumber(final int trackNumber, @Nullable final Integer discNumber, @Nullable final Integer discCount) {
        if (trackNumber <= 0) {
            return null;
        }
        if (discNumber != null && discCount != null && discCount > 1) {
            return discNumber + "-" + trackNumber;
        }
        return Integer.toString(trackNumber);
    }


//	Media store

    private static String getMediaStoreFilePath(final Context context, final long mediaStoreId) {
        final Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.DATA}, MediaStore.Audio.Media._ID + "=?", new String[]{Long.toString(mediaStoreId)}, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    private static long findMediaStoreId(final Context context, final String path) {
        final Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media._ID}, MediaStore.Audio.Media.DATA + "=?", new String[]{path}, null);
        if (cursor == null) {
            return -1L;
        }
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : -1L;
        } finally {
            cursor.close();
        }
    }

    private static String getExtension(final String fileName) {
        final int dot = fileName.lastIndexOf('.');
        return dot == -1 ? "" : fileName.substring(dot + 1);
    }


//	Track files

    /**
     * A track's file as a list row knows it: its path, the track and its release, its place in
     * the list and its media type.
     */
    public static class TrackFile {

        private final String mFilePath;
        private final long mTrackId;
        private final long mReleaseId;
        private final int mSortOrder;
        private final String mMediaType;

        public TrackFile(@Nullable final String filePath, final long trackId, final long releaseId, final int sortOrder, @Nullable final String mediaType) {
            mFilePath = filePath;
            mTrackId = trackId;
            mReleaseId = releaseId;
            mSortOrder = sortOrder;
            mMediaType = mediaType;
        }

        @Nullable
        public String getFilePath() {
            return mFilePath;
        }

        public long getTrackId() {
            return mTrackId;
        }

        public long getReleaseId() {
            return mReleaseId;
        }

        public int getSortOrder() {
            return mSortOrder;
        }

        @Nullable
        public String getMediaType() {
            return mMediaType;
        }
    }
}
