package uk.co.braratra.android.library.service.remoteservice.command;

/**
 * A reponse containing information about the current slice (i.e. portion) of the tracks that are queued
 */
public interface CurrentPlayQueueStateRecv extends RemoteMessage {

    /**
     * Typed alternative to the generic getDetails, whose result type the caller chooses.
     */
    public Details getQueueStateDetails();

    public static interface Details extends RemoteMessage.Details {

        /**
         * The first queue index asked for.
         */
        public int getStartIndex();

        /**
         * The queue index after the last one asked for.
         */
        public int getEndIndex();
    }
}
