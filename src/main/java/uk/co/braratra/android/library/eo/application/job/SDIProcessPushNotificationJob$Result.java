package uk.co.braratra.android.library.eo.application.job;

/**
 * Wraps a single int that only the private constructor sets.
 */
final class Result {

  private final int value;

  private Result(final int value) {
    this.value = value;
  }

}
