/*
 * An empty public class that declares no fields or methods.
 */
package uk.co.braratra.playback.util;

public class SDHttpStatusUtil {}
