package uk.co.braratra.android.library.service.remoteservice.command;

/**
 * Go to a specific index of the play queue
 */
public interface NavigateToTrackRecv extends RemoteMessage {

    public Details getTrackDetails();

    public static interface Details extends RemoteMessage.Details {
        /**
         * Not bounded by this type; check it against the queue length before use.
         */
        public int getTrackIndex();
    }
}
