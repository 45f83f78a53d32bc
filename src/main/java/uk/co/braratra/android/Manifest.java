/*
 * Holds an empty nested permission class, declaring no custom permission constants.
 */
package uk.co.braratra.android;

public final class Manifest {
  public static final class permission {
  }
}
