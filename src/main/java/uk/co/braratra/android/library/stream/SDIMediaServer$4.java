package uk.co.braratra.android.library.stream;

import java.util.Comparator;

import nz.co.jsalibrary.android.util.JSAIntegerUtil;

import uk.co.braratra.android.library.eo.database.model.SDIDbeCacheTrack;

final class SDIMediaServer$4
  implements Comparator<SDIDbeCacheTrack>
{
  /**
   * Orders tracks by format bitrate. getFormat() must be non-null for both tracks, or this throws.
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
