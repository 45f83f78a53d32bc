package uk.co.braratra.android.library.service.remoteservice.command;

/**
 * Begin re-playing this track, or go to the previous track
 */
public interface NavigateToPreviousOrRestartTrackRecv extends RemoteMessage {
}
