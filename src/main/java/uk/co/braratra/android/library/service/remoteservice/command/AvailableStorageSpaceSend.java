package uk.co.braratra.android.library.service.remoteservice.command;

/**
 * A request for the Available storage space on the remote control device.
 */
public interface AvailableStorageSpaceSend extends RemoteMessage {
}
