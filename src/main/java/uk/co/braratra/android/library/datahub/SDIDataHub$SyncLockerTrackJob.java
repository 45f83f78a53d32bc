package uk.co.braratra.android.library.datahub;

import com.birbit.android.jobqueue.Params;

import nz.co.jsalibrary.android.jobqueue2.JSATicketQueueJob;
import nz.co.jsalibrary.android.ticket.JSATicketMaster;

import uk.co.braratra.android.library.service.SDILockerTrackUpdater;

/**
 * Syncs locker tracks for one track within a release.
 */
final class SyncLockerTrackJob extends JSATicketQueueJob<Void> {
  private static final long serialVersionUID = -3199760390969254236L;
  private final SDIDataHub hub;
  private final long mTrackSdiId;
  private final long mReleaseSdiId;

  SyncLockerTrackJob(JSATicketMaster.RegistrationPack<Void> registrationPack, SDIDataHub hub, long trackSdiId, long releaseSdiId) {
    // Same strings as SyncLockerReleaseJob, so the two jobs cannot be told apart by them.
    super(new Params(1).a("sync_tracks").a(new String[]{"sync_locker_tracks_tag"}), registrationPack);
    this.hub = hub;
    mTrackSdiId = trackSdiId;
    mReleaseSdiId = releaseSdiId;
  }

  @Override public Void runJob() throws Throwable {
    return syncLockerTrack();
  }

  public Void syncLockerTrack() throws Throwable {
    // Both ids are long, so swapping the track id and the release id still compiles. Keep track
    // first, release second.
    new SDILockerTrackUpdater(SDIDataHub.getContext(hub), SDIDataHub.getDbHelper(hub).getWritableDatabase()).syncTracksForRelease(mTrackSdiId, mReleaseSdiId);
    return null;
  }
}
