package uk.co.braratra.android.library.service.remoteservice.command.gear2;

import uk.co.braratra.android.library.service.remoteservice.command.NavigateToNextTrackRecv;

/**
 * Gear2 message for navigation to the next track
 */
public class Gear2NavigateToNextTrackTrackRecv extends Gear2Message implements NavigateToNextTrackRecv  {
}
