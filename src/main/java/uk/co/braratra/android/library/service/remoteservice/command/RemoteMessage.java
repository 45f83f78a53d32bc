package uk.co.braratra.android.library.service.remoteservice.command;

/**
 * A Command that can be sent to/from a remote control device
 */
public interface RemoteMessage {
    public static interface Details {}

    /**
     * The caller picks T; a mismatch throws ClassCastException at the assignment.
     */
    public <T extends Details> T getDetails();

    public Integer getMessageId();

    public String getCommand();
}
