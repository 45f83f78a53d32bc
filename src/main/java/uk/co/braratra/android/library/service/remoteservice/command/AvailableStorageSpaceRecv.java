package uk.co.braratra.android.library.service.remoteservice.command;

/**
 * A message received from the remote control device notifying the player of the available storage space
 * on the device
 */
public interface AvailableStorageSpaceRecv extends RemoteMessage {
    public static interface Details extends RemoteMessage.Details {
        /**
         * Boxed Long, so either value may be null; check before unboxing.
         */
        Long getTotalBytes();
        Long getFreeBytes();
    }
}
