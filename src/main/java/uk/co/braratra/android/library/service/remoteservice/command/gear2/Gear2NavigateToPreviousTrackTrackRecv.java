package uk.co.braratra.android.library.service.remoteservice.command.gear2;

import uk.co.braratra.android.library.service.remoteservice.command.NavigateToPreviousTrackRecv;

/**
 * Gear2 message for return to previous track
 */
public class Gear2NavigateToPreviousTrackTrackRecv extends Gear2Message implements NavigateToPreviousTrackRecv  {
}
