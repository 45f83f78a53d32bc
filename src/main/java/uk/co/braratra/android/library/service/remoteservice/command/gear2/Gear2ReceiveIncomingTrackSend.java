package uk.co.braratra.android.library.service.remoteservice.command.gear2;

import uk.co.braratra.android.library.service.remoteservice.command.ReceiveIncomingTrackSend;

/**
 * The answer to a Gear2ReceiveIncomingTrackRecv: its status tells whether the track was queued.
 */
public class Gear2ReceiveIncomingTrackSend extends Gear2Message implements ReceiveIncomingTrackSend {

    public Gear2ReceiveIncomingTrackSend(final Integer messageId, final int status) {
        super(INCOMING_TRACK_RECEIVED, messageId);
        setStatus(status);
    }
}
