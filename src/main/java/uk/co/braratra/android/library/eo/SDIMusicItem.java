package uk.co.braratra.android.library.eo;

import java.io.Serializable;

public class SDIMusicItem extends SDIItem implements Serializable {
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
}
