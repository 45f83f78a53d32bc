package uk.co.braratra.android.library.stream;

import uk.co.braratra.android.library.eo.database.model.SDIDbeCacheTrack;

public class SDIMediaServer$UseCacheTrackAction
  implements SDIMediaServer.CacheTrackAction
{
  public final SDIDbeCacheTrack track;
  
  /**
   * A null track is rejected, so readers of track never see null.
   */
  private SDIMediaServer$UseCacheTrackAction(SDIDbeCacheTrack paramSDIDbeCacheTrack)
  {
    if (paramSDIDbeCacheTrack == null) {
      throw new IllegalArgumentException();
    }
    this.track = paramSDIDbeCacheTrack;
  }
}
