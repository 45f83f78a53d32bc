/*
 * Declares an empty class with no fields or methods.
 */
package uk.co.braratra.android.library.util;

public class SDISerializationUtil
{
}
