package uk.co.braratra.android.library.service.remoteservice.command.gear2;

import uk.co.braratra.android.library.service.remoteservice.command.StartPlayerRecv;

/**
 * Extension for starting the player
 */
public class Gear2StartPlayerRecv extends Gear2Message implements StartPlayerRecv {
}
