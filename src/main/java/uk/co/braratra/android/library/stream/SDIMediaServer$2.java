package uk.co.braratra.android.library.stream;

import java.util.Comparator;

import nz.co.jsalibrary.android.util.JSAIntegerUtil;

import uk.co.braratra.android.library.eo.database.model.SDIDbeCacheTrack;

final class SDIMediaServer$2
  implements Comparator<SDIDbeCacheTrack>
{
  /**
   * Orders tracks by format bitrate. Both tracks must have a non-null format, so filter before
   * sorting.
   */
  public int compareByBitrate(SDIDbeCacheTrack paramSDIDbeCacheTrack1, SDIDbeCacheTrack paramSDIDbeCacheTrack2)
  {
    return JSAIntegerUtil.compare(paramSDIDbeCacheTrack1.getFormat().getBitrate(), paramSDIDbeCacheTrack2.getFormat().getBitrate());
  }
  
  public int compare(SDIDbeCacheTrack paramSDIDbeCacheTrack1, SDIDbeCacheTrack paramSDIDbeCacheTrack2)
  {
    return compareByBitrate(paramSDIDbeCacheTrack1, paramSDIDbeCacheTrack2);
  }
}
