package uk.co.braratra.android.library.util;

/**
 * Declares no fields or methods of its own.
 */
public class SDITutorialOverlayUtil
{
}
