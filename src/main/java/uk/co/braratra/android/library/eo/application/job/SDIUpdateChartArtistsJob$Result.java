package uk.co.braratra.android.library.eo.application.job;

/**
 * Holds a job's result code. The constructor is private and the code cannot change after
 * construction.
 */
public final class SDIUpdateChartArtistsJob$Result {

  private final int code;

  private SDIUpdateChartArtistsJob$Result(final int code) {
    this.code = code;
  }

  public int getCode() {
    return code;
  }
}
