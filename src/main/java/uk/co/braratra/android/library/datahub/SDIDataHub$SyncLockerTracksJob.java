package uk.co.braratra.android.library.datahub;

import com.birbit.android.jobqueue.Params;

import nz.co.jsalibrary.android.jobqueue2.JSATicketQueueJob;
import nz.co.jsalibrary.android.ticket.JSATicketMaster;

import uk.co.braratra.android.library.service.SDILockerTrackUpdater;

/**
 * Full locker sync. mForce is passed straight through to SDILockerTrackUpdater.sync.
 */
final class SyncLockerTracksJob extends JSATicketQueueJob<Void> {
  private static final long serialVersionUID = 684359382014318524L;

  private final SDIDataHub hub;
  private final boolean mForce;

  SyncLockerTracksJob(JSATicketMaster.RegistrationPack<Void> registrationPack, SDIDataHub hub, boolean force) {
    // This is the only locker job that also passes "sync_locker_tracks_single_instance". It shares
    // "sync_tracks" and "sync_locker_tracks_tag" with the other locker jobs.
    super(new Params(1).a("sync_tracks").b("sync_locker_tracks_single_instance").a(new String[]{"sync_locker_tracks_tag"}), registrationPack);
    this.hub = hub;
    mForce = force;
  }

  @Override public Void runJob() throws Throwable {
    return syncLockerTracks();
  }

  public Void syncLockerTracks() throws Throwable {
    new SDILockerTrackUpdater(SDIDataHub.getContext(hub), SDIDataHub.getDbHelper(hub).getWritableDatabase()).sync(mForce);
    return null;
  }
}
