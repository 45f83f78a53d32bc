package uk.co.braratra.android.library.service.remoteservice.command.gear2;

/**
 * A notification to all connected remote controls, sent when the state of the player is modified
 */
public class Gear2OnPlayerStateChangeSend extends Gear2Message {

    /**
     * Implements no command interface, unlike the other Gear2 send classes here.
     */
    public Gear2OnPlayerStateChangeSend() {
        super("on_current_player_state_change");
    }
}
