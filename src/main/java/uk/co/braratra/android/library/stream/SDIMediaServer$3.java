package uk.co.braratra.android.library.stream;

import nz.co.jsalibrary.android.util.JSAArrayUtil;

import uk.co.braratra.android.library.eo.database.model.SDIDbeCacheTrack;

final class SDIMediaServer$3
  implements JSAArrayUtil.FilterFunction<SDIDbeCacheTrack>
{
  final SDIDbeCacheTrack.TrackSource[] sources;
  
  SDIMediaServer$3(SDIDbeCacheTrack.TrackSource[] paramArrayOfTrackSource)
  {
    this.sources = paramArrayOfTrackSource;
  }
  
  /**
   * Accepts only available tracks that have a format and whose source is one of the given sources.
   */
  public boolean accept(SDIDbeCacheTrack paramSDIDbeCacheTrack)
  {
    return (paramSDIDbeCacheTrack.isAvailable()) && (paramSDIDbeCacheTrack.getFormat() != null) && (JSAArrayUtil.contains(this.sources, paramSDIDbeCacheTrack.getTrackSource()));
  }
}
