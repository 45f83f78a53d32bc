package uk.co.braratra.android.library.service.remoteservice.command;

/**
 * Start Playing
 */
public interface StartPlayerRecv extends RemoteMessage {
}
