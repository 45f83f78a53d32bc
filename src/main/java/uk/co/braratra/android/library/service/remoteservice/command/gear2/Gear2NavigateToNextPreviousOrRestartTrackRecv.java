package uk.co.braratra.android.library.service.remoteservice.command.gear2;

import uk.co.braratra.android.library.service.remoteservice.command.NavigateToPreviousOrRestartTrackRecv;

/**
 * Gear2 message for navigating to the previous track or restarting the current one
 */
public class Gear2NavigateToNextPreviousOrRestartTrackRecv extends Gear2Message implements NavigateToPreviousOrRestartTrackRecv {
}
