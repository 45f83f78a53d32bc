/*
 * Player state message; its nested PlayerState serves as the Details type.
 */
package uk.co.braratra.android.library.service.remoteservice.command;

public interface PlayerStateSend extends RemoteMessage {
    public static interface TrackInfo {

    }

    public static interface PlayerState extends RemoteMessage.Details {
    }
}
