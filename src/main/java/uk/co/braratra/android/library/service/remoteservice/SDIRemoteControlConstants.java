/*
 * Declares an empty public class that has no fields or methods.
 */
package uk.co.braratra.android.library.service.remoteservice;

public class SDIRemoteControlConstants
{
}
