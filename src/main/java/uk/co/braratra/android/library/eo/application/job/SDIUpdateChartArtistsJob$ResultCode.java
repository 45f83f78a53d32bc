package uk.co.braratra.android.library.eo.application.job;

import uk.co.braratra.android.library.util.SDIServerUtil;

/**
 * Result codes for the chart artists job. It reuses the generic codes and changes only the success
 * test.
 */
public final class SDIUpdateChartArtistsJob$ResultCode extends SDIServerUtil.GenericResultCode {

  /**
   * Accepts every code the generic check accepts, and 202 as well.
   */
  public static boolean isSuccessCode(final int code) {
    return SDIServerUtil.GenericResultCode.isCode102(code) || code == 202;
  }
}
