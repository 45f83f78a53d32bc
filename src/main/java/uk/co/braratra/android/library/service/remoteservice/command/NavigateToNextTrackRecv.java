package uk.co.braratra.android.library.service.remoteservice.command;

/**
 * Advance to the next track
 */

public interface NavigateToNextTrackRecv extends RemoteMessage {
}
