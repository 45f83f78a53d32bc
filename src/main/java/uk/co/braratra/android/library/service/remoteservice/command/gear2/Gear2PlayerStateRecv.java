/*
 * Gear2 player state request; adds nothing beyond Gear2Message and its interface.
 */
package uk.co.braratra.android.library.service.remoteservice.command.gear2;

import uk.co.braratra.android.library.service.remoteservice.command.PlayerStateRecv;

public class Gear2PlayerStateRecv extends Gear2Message implements PlayerStateRecv {
}
