/*
 * Request to pause the player; adds nothing to RemoteMessage's members.
 */
package uk.co.braratra.android.library.service.remoteservice.command;

public interface PausePlayerRecv extends RemoteMessage {
}
