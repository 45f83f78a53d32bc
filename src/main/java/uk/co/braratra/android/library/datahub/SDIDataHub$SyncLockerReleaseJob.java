package uk.co.braratra.android.library.datahub;

import com.birbit.android.jobqueue.Params;

import nz.co.jsalibrary.android.jobqueue2.JSATicketQueueJob;
import nz.co.jsalibrary.android.ticket.JSATicketMaster;

import uk.co.braratra.android.library.service.SDILockerTrackUpdater;

/**
 * Syncs the locker tracks of the single release identified by mReleaseSdiId.
 */
final class SyncLockerReleaseJob extends JSATicketQueueJob<Void> {
  private static final long serialVersionUID = -8591496066262857117L;
  private final SDIDataHub hub;
  private final long mReleaseSdiId;

  SyncLockerReleaseJob(JSATicketMaster.RegistrationPack<Void> registrationPack, SDIDataHub hub, long releaseSdiId) {
    // Uses the same "sync_tracks" and "sync_locker_tracks_tag" strings as SyncLockerTrackJob and
    // SyncLockerTracksJob, but passes no string to b.
    super(new Params(1).a("sync_tracks").a(new String[]{"sync_locker_tracks_tag"}), registrationPack);
    this.hub = hub;
    mReleaseSdiId = releaseSdiId;
  }

  @Override public Void runJob() throws Throwable {
    return syncLockerRelease();
  }

  public Void syncLockerRelease() throws Throwable {
    new SDILockerTrackUpdater(SDIDataHub.getContext(hub), SDIDataHub.getDbHelper(hub).getWritableDatabase()).syncTracks(mReleaseSdiId);
    return null;
  }
}
