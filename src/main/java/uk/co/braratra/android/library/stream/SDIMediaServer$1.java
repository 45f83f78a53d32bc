package uk.co.braratra.android.library.stream;

import nz.co.jsalibrary.android.util.JSAArrayUtil;

import uk.co.braratra.android.library.eo.SDIFormat;
import uk.co.braratra.android.library.eo.database.model.SDIDbeCacheTrack;

final class SDIMediaServer$1
  implements JSAArrayUtil.FilterFunction<SDIDbeCacheTrack>
{
  final SDIFormat format;
  final SDIDbeCacheTrack.TrackSource source;
  
  SDIMediaServer$1(SDIFormat paramSDIFormat, SDIDbeCacheTrack.TrackSource paramTrackSource)
  {
    this.format = paramSDIFormat;
    this.source = paramTrackSource;
  }
  
  /**
   * Keeps tracks whose format and source both match. Tracks with no format are rejected before
   * equals is called.
   */
  public boolean accept(SDIDbeCacheTrack paramSDIDbeCacheTrack)
  {
    return (paramSDIDbeCacheTrack.getFormat() != null) && (paramSDIDbeCacheTrack.getFormat().equals(this.format)) && (paramSDIDbeCacheTrack.getTrackSource().equals(this.source));
  }
}
