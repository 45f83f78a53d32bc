package uk.co.braratra.android.library.stream;

import uk.co.braratra.android.library.eo.SDIFormat;
import uk.co.braratra.android.library.eo.database.model.SDIDbeCacheTrack;
import uk.co.braratra.android.library.eo.database.model.SDIDbeStorageFolder;

/**
 * Describes a cache track to insert. Format, source and cache state are always required. Storage
 * folder and priority are never checked.
 */
class SDIMediaServer$InsertCacheTrackAction
  implements SDIMediaServer.CacheTrackAction
{
  private final SDIFormat format;
  private final SDIDbeCacheTrack.TrackSource source;
  private final SDIDbeCacheTrack.CacheState cacheState;
  private final int priority;
  private final String filename;
  private final SDIDbeStorageFolder storageFolder;
  
  /**
   * Use this constructor when a filename is known. A null filename throws here, unlike in the
   * other constructor.
   */
  private SDIMediaServer$InsertCacheTrackAction(SDIFormat paramSDIFormat, SDIDbeCacheTrack.TrackSource paramTrackSource, SDIDbeCacheTrack.CacheState paramCacheState, int paramInt, SDIDbeStorageFolder paramSDIDbeStorageFolder, String paramString)
  {
    if ((paramSDIFormat == null) || (paramTrackSource == null) || (paramCacheState == null)) {
      throw new IllegalArgumentException();
    }
    if (paramString == null) {
      throw new IllegalArgumentException("filename cannot be null");
    }
    this.format = paramSDIFormat;
    this.source = paramTrackSource;
    this.cacheState = paramCacheState;
    this.priority = paramInt;
    this.storageFolder = paramSDIDbeStorageFolder;
    this.filename = paramString;
  }
  
  /**
   * Leaves filename null, so readers of this action must handle a missing filename.
   */
  private SDIMediaServer$InsertCacheTrackAction(SDIFormat paramSDIFormat, SDIDbeCacheTrack.TrackSource paramTrackSource, SDIDbeCacheTrack.CacheState paramCacheState, int paramInt, SDIDbeStorageFolder paramSDIDbeStorageFolder)
  {
    if ((paramSDIFormat == null) || (paramTrackSource == null) || (paramCacheState == null)) {
      throw new IllegalArgumentException();
    }
    this.format = paramSDIFormat;
    this.source = paramTrackSource;
    this.cacheState = paramCacheState;
    this.priority = paramInt;
    this.filename = null;
    this.storageFolder = paramSDIDbeStorageFolder;
  }
}
