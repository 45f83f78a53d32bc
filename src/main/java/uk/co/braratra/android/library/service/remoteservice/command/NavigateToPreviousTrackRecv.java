package uk.co.braratra.android.library.service.remoteservice.command;

/**
 * Go back to the previous track in the play queue
 */

public interface NavigateToPreviousTrackRecv extends RemoteMessage {
}
