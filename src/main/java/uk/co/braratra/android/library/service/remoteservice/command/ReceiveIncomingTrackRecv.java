package uk.co.braratra.android.library.service.remoteservice.command;

public interface ReceiveIncomingTrackRecv extends RemoteMessage {
    public static interface Details extends RemoteMessage.Details {
        // Details of the track to be played/queued
        Long getTrackId();
        /**
         * Primitive, unlike the boxed track id, so these never return null.
         */
        int getIndex();
        int getCount();
        int getPriority();
        // whether the track should be played immediately rather than just queued
        boolean isPlayImmediately();

    }
}
