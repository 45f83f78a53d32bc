package uk.co.braratra.android.library.service.remoteservice.command;

/**
 * Request the current state of the player.
 */

public interface PlayerStateRecv extends RemoteMessage {
}
