package uk.co.braratra.android.library.datahub;

import com.birbit.android.jobqueue.Params;

import nz.co.jsalibrary.android.jobqueue2.JSATicketQueueJob;
import nz.co.jsalibrary.android.ticket.JSATicketMaster;

import uk.co.braratra.android.library.service.SDILocalTrackUpdater;

/**
 * Rescans the SD card for local tracks. It opens a writable database on every run and returns null
 * because the result type is Void.
 */
final class SyncLocalTracksJob extends JSATicketQueueJob<Void> {
  private static final long serialVersionUID = 684359382014318524L;

  private final SDIDataHub hub;
  private final boolean mForce;

  SyncLocalTracksJob(JSATicketMaster.RegistrationPack<Void> registrationPack, SDIDataHub hub, boolean force) {
    // "sync_tracks" is shared with the three locker jobs. Changing it here alone separates this
    // job from them.
    super(new Params(1).a("sync_tracks").b("sync_local_tracks_single_instance"), registrationPack);
    this.hub = hub;
    mForce = force;
  }

  @Override public Void runJob() throws Throwable {
    return syncLocalTracks();
  }

  public Void syncLocalTracks() throws Throwable {
    new SDILocalTrackUpdater(SDIDataHub.getContext(hub), SDIDataHub.getDbHelper(hub).getWritableDatabase()).updateFromSdCard(mForce);
    return null;
  }
}
