package uk.co.braratra.android.library.service.remoteservice.command.gear2;

import uk.co.braratra.android.library.service.remoteservice.command.ArtistBioMessage;

/**
 * Details of a request for the bio of the current artist
 */
public class ArtistBioRequestDetails implements ArtistBioMessage.Details {
}
