package uk.co.braratra.android.library.eo;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.io.Serializable;

public abstract class SDIMusicItem extends SDIItem implements Serializable {
    private static final long serialVersionUID = 3690414897246320984L;
    int entityType;
    int fileType;

    private SDIRelease.CacheState mReleaseCacheState;
    private SDIArtist.CacheState mArtistCacheState;


    /**
     * These return the supplied default until a cache state has been set.
     */
    public SDIArtist.CacheState artistCacheStateOr(final SDIArtist.CacheState artistCacheState) {
        return mArtistCacheState != null ? mArtistCacheState : artistCacheState;
    }

    public SDIRelease.CacheState releaseCacheStateOr(final SDIRelease.CacheState releaseCacheState) {
        return mReleaseCacheState != null ? mReleaseCacheState : releaseCacheState;
    }


    /**
     * @return The release date as text, or null.
     */
    public String getReleaseDate() {
        return getRawReleaseDate();
    }

    public int getFileType() {
        return fileType;
    }

    /**
     * @param fileType 0 for a locker (cloud) item, 1 for an item of the device's own music.
     */
    public void setFileType(final int fileType) {
        this.fileType = fileType;
    }

    /**
     * @return The table of this item's rows.
     */
    abstract String getTableName();

    /**
     * @return Every column of this item's row.
     */
    abstract ContentValues toContentValues();

    /**
     * Inserts the item and keeps its new row id.
     *
     * @return The row id, or -1 when the insert failed.
     */
    public long insert(final SQLiteDatabase db) {
        setId(db.insert(getTableName(), "sdiid", toContentValues()));
        return getId();
    }

    /**
     * Writes every column of the item's row.
     *
     * @return True when the row was found.
     */
    public boolean update(final SQLiteDatabase db) {
        return db.update(getTableName(), toContentValues(), "_id=?", new String[] {Long.toString(getId())}) > 0;
    }

    /**
     * Updates the item's row, or inserts it when it has none yet.
     */
    public void save(final SQLiteDatabase db) {
        if (getId() > 0) {
            update(db);
        } else {
            insert(db);
        }
    }
}
