package uk.co.braratra.android.library.ui.helper;

import android.support.annotation.NonNull;

import java.io.Serializable;
import java.util.Date;

import uk.co.braratra.android.library.eo.SDITrack;
import uk.co.braratra.android.library.eo.portal.SDIStorageFolderStatePortal;

/**
 * Joins the playable, purchasable and sharable contracts for one track. It is Serializable, so
 * every implementation's fields must also be serializable.
 */
public interface SDIPurchasableTrack extends Serializable, SDIPlayableItem, SDIPurchasableItem, SDISharableTrack {

    String getTrackTitle();

    String getAlbumTitle();

    long getTrackDurationMillis();


    String getIsrc();

    String getAlbumId();

    @Override
    String getSubtitle();

    String getSlug();

    String getPreviewUrl();

    @Override
    String getStreamUrl();

    @Override
    boolean isPlayable();

    @Override
    boolean isCached();

    @Override
    long getTrackId();

    @Override
    boolean isOffline();

    @Override
    boolean isOwned();

    @Override
    SDITrack.CacheState updateCacheState(SDITrack.CacheState cacheState);

    void setReleaseDate(Date date);

    /**
     * Gets the online state, the SD integration flag and a portal that must not be null.
     */
    boolean checkStorageState(boolean isOnline, boolean isSdIntegrationEnabled, @NonNull SDIStorageFolderStatePortal storageFolderStatePortal);

    /**
     * Returned as long, so sizes above the int range fit.
     */
    long getFileSize();
}
