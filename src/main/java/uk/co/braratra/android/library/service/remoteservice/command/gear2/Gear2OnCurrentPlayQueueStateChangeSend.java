package uk.co.braratra.android.library.service.remoteservice.command.gear2;

import uk.co.braratra.android.library.service.remoteservice.command.OnCurrentPlayQueueStateChangeSend;

/**
 * Extension of the notification for when the play queue state changes
 */
public class Gear2OnCurrentPlayQueueStateChangeSend extends Gear2Message implements OnCurrentPlayQueueStateChangeSend {

    public Gear2OnCurrentPlayQueueStateChangeSend() {
        // A string literal, so renaming this class does not change the name it passes.
        super("on_current_play_queue_state_change");
    }
}
