package uk.co.braratra.android.library.util;

/**
 * The possible outcomes when a track row is tapped.
 */
public enum  SDITrackUtil$TrackRowClickAction
{
    TOAST_TRACK_NOT_RELEASED,
    TOAST_TRACK_UNPLAYABLE,
    TOAST_AND_DOWNLOAD_NON_AUDIO,
    TOAST_AND_DOWNLOAD_AUDIO,
    NAVIGATE_TO_NON_AUDIO,
    NAVIGATE_TO_PLAYER,
    PLAY_TRACK,
    SHOW_NO_REMAINING_DOWNLOADS_DIALOG
}
