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


    public int getFileType() {
        return fileType;
    }
}
