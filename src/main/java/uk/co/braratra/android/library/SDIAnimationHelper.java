/*
 * Declares an empty public class with no fields, methods or constructors declared.
 */
package uk.co.braratra.android.library;

public class SDIAnimationHelper {
}
