package uk.co.braratra.android.library.eo.database.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaMetadataRetriever;
import android.support.annotation.Nullable;

import java.io.File;
import java.io.Serializable;
import java.util.Date;

import nz.co.jsalibrary.android.util.JSAArrayUtil;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.eo.SDIFormat;
import uk.co.braratra.android.library.eo.SDITrack;

/**
 * A track file the app keeps on the device (table sdicachetrack, a typed table): the track it is
 * a copy of (its external id, the library track's row id), its format, where it came from (a download, a
 * stream, a preview or the catalogue), how far it got, and its file: a name relative to its
 * storage folder.
 */
public class SDIDbeCacheTrack implements Serializable {

    private static final long serialVersionUID = -3385931262785232219L;

    /**
     * Clearing queries compare the cache state column with these constant names.
     */
    public enum CacheState {
        INCOMPLETE,
        COMPLETE
    }

    /**
     * Clearing always takes PREVIEW and STREAM rows, takes DOWNLOAD only when incomplete, and never
     * takes CATALOG.
     */
    public enum TrackSource {
        DOWNLOAD,
        STREAM,
        PREVIEW,
        CATALOG
    }

    private Long mId;
    private String mExternalId;
    private long mFormatId;
    private TrackSource mTrackSource;
    private CacheState mCacheState;
    private Integer mContentLengthBytes;
    private String mLocalFilename;
    private Date mLastAccessTimestamp;
    private long mLastAccessTimestampUnix;
    private Integer mStorageFolderId;
    private int mPriority;

    private transient SDIFormat mFormat;
    private transient SDIDbeStorageFolder mStorageFolder;

    SDIDbeCacheTrack() {
    }

    public SDIDbeCacheTrack(final String externalId, final SDIFormat format, final TrackSource trackSource, final CacheState cacheState, final int priority, final SDIDbeStorageFolder storageFolder, final String localFilename) {
        mExternalId = externalId;
        mFormatId = format.getDbId();
        mFormat = format;
        mTrackSource = trackSource;
        mCacheState = cacheState;
        mPriority = priority;
        mStorageFolderId = storageFolder != null ? storageFolder.getId() : null;
        mStorageFolder = storageFolder;
        mLocalFilename = localFilename;
        setLastAccessDate(new Date());
    }

    private static SQLiteDatabase getReadableDatabase() {
        return SDIApplication.getDatabaseHelper().getReadableDatabase();
    }

    /**
     * @return The first format of the list with the same sdi id as the target, or null.
     */
    public static SDIFormat findFormat(final java.util.List<SDIFormat> formats, final SDIFormat targetFormat) {
        return JSAArrayUtil.find(formats, new JSAArrayUtil.FindFunction<SDIFormat>() {
            @Override
            public boolean matches(SDIFormat it) {
                return it.getSdiId() == targetFormat.getSdiId();
            }
        });
    }

    public Long getId() {
        return mId;
    }

    /**
     * @return The track's id (the library track's row id, as text).
     */
    public String getTrackId() {
        return mExternalId;
    }

    /**
     * @return The library track this file is a copy of, or null when it is not in the library.
     */
    @Nullable
    public SDITrack getTrack() {
        try {
            return SDITrack.findById(getReadableDatabase(), Long.parseLong(mExternalId));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * @return The file's format (read from the database once), or null when it is not stored.
     */
    @Nullable
    public SDIFormat getFormat() {
        if (mFormat == null) {
            mFormat = SDIFormat.getByDbId(getReadableDatabase(), mFormatId);
        }
        return mFormat;
    }

    /**
     * @return The bitrate of the file's format, 0 when it has none.
     */
    public int getBitrate() {
        final SDIFormat format = getFormat();
        return format != null ? format.getBitrate() : 0;
    }

    public TrackSource getTrackSource() {
        return mTrackSource;
    }

    public CacheState getCacheState() {
        return mCacheState;
    }

    public void setCacheState(final CacheState cacheState) {
        mCacheState = cacheState;
    }

    /**
     * @return True once the whole file is written.
     */
    public boolean isSavedToDisk() {
        return CacheState.COMPLETE.equals(mCacheState);
    }

    /**
     * @return True when the whole file is written and is there to read.
     */
    public boolean isAvailable() {
        final File file = resolveFile();
        return isSavedToDisk() && file != null && file.exists();
    }

    /**
     * @return The length of the whole file in bytes, null while it is not known.
     */
    public Integer getContentLengthBytes() {
        return mContentLengthBytes;
    }

    public void setContentLengthBytes(final Integer contentLengthBytes) {
        mContentLengthBytes = contentLengthBytes;
    }

    public int getPriority() {
        return mPriority;
    }

    public Date getLastAccessTimestamp() {
        return mLastAccessTimestamp;
    }

    /**
     * Records when the file was last used.
     */
    public void setLastAccessDate(final Date date) {
        mLastAccessTimestamp = date;
        mLastAccessTimestampUnix = date != null ? date.getTime() / 1000 : 0;
    }

    /**
     * @return The file's name relative to its storage folder.
     */
    public String getRelativePath() {
        return mLocalFilename;
    }

    public void setRelativePath(final String relativePath) {
        mLocalFilename = relativePath;
    }

    public Integer getStorageFolderId() {
        return mStorageFolderId;
    }

    /**
     * @return The folder the file is in (read from the database once), or null.
     */
    @Nullable
    public SDIDbeStorageFolder getStorageFolder() {
        if (mStorageFolder == null && mStorageFolderId != null) {
            mStorageFolder = SDIApplication.getDatabaseHelper().getTypedDb(SDIDbeStorageFolder.class).getItem(mStorageFolderId, getReadableDatabase());
        }
        return mStorageFolder;
    }

    public void setStorageFolder(final SDIDbeStorageFolder storageFolder) {
        mStorageFolder = storageFolder;
        mStorageFolderId = storageFolder != null ? storageFolder.getId() : null;
    }

    /**
     * @return The file: the name in its storage folder; null without a folder or a name.
     */
    @Nullable
    private File resolveFile() {
        final SDIDbeStorageFolder folder = getStorageFolder();
        if (folder == null || mLocalFilename == null) {
            return null;
        }
        return new File(folder.getPath(), mLocalFilename);
    }

    /**
     * What the cached file says of itself.
     */
    public static final class MediaInfo {

        private final long mDuration;

        MediaInfo(final long duration) {
            mDuration = duration;
        }

        /**
         * @return The track's length in milliseconds.
         */
        public long getDuration() {
            return mDuration;
        }
    }

    /**
     * Reads the media information of the complete cached file.
     *
     * @return It, or null when the file is not complete, not there or gives no length.
     */
    @Nullable
    public MediaInfo getMediaInfo() {
        final File file = resolveFile();
        if (mCacheState != CacheState.COMPLETE || file == null || !file.exists()) {
            return null;
        }
        final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            final String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration != null ? new MediaInfo(Long.parseLong(duration)) : null;
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // nothing more to free
            }
        }
    }

    /**
     * @return The file, or a file that does not exist when it has no folder or name (so callers
     * may ask it whether it exists).
     */
    public File getFile(final Context context) {
        final File file = resolveFile();
        return file != null ? file : new File(context.getCacheDir(), ".missing-cache-track-" + mId);
    }

    /**
     * Cache tracks are the same when their ids are equal (or, unsaved, when they are the same
     * object).
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        return o instanceof SDIDbeCacheTrack && mId != null && mId.equals(((SDIDbeCacheTrack) o).mId);
    }

    @Override
    public int hashCode() {
        return mId != null ? mId.hashCode() : System.identityHashCode(this);
    }

    @Override
    public String toString() {
        return "SDIDbeCacheTrack[" + mId + ", track " + mExternalId + ", " + mTrackSource + ", " + mCacheState + ", " + mLocalFilename + "]";
    }
}
