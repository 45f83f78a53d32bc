package uk.co.braratra.android.library.util;

/**
 * Analytics label for playing or downloading a track.
 */
class PlayDownloadTrackLabel {}
