package uk.co.braratra.android.library.service.remoteservice.command.gear2;

import uk.co.braratra.android.library.service.remoteservice.command.PausePlayerRecv;

/**
 * Gear2 message for pausing the player
 */
public class Gear2PausePlayerRecv extends Gear2Message implements PausePlayerRecv{
}
