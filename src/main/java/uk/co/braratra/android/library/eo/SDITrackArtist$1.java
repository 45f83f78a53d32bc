package uk.co.braratra.android.library.eo;

import nz.co.jsalibrary.android.util.JSAArrayUtil;

/**
 * Turns each artist id into its decimal text; a null Long throws when unboxed.
 */
final class SDITrackArtist$1 implements JSAArrayUtil.MapFunction<Long, String> {

  @Override
  public String map(Long artistDbId) {
    return Long.toString(artistDbId);
  }
}
