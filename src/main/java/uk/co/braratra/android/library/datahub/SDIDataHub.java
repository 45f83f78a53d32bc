package uk.co.braratra.android.library.datahub;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Bundle;

import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.TagConstraint;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.inject.Inject;

import nz.co.jsadaggerhelper.android.util.JDHInjectUtil;
import nz.co.jsalibrary.android.jobqueue2.JSATicketQueueJob;
import nz.co.jsalibrary.android.ticket.JSATicketMaster;

import rx.Observable;
import rx.Single;
import rx.SingleSubscriber;
import rx.functions.Func1;

import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.eo.SDIDbHelper;
import uk.co.braratra.android.library.eo.SDIFormat;
import uk.co.braratra.android.library.eo.SDIGenre;
import uk.co.braratra.android.library.eo.SDIPlaylist;
import uk.co.braratra.android.library.eo.application.job.playlist.SDISyncPlaylistsJob;
import uk.co.braratra.android.library.eo.model.SDIJsonMerchandisingList;
import uk.co.braratra.android.library.playlist.SDIPlayableDataPlaylistTrack;
import uk.co.braratra.android.library.service.SDIGenresUpdater;
import uk.co.braratra.android.library.service.SDILocalTrackUpdater;
import uk.co.braratra.android.library.service.SDILockerTrackUpdater;
import uk.co.braratra.android.library.service.auto.SDIVoiceSearchState;
import uk.co.braratra.android.library.ui.helper.SDIPlayableItem;

/**
 * The one place the app asks for its data: syncs of the locker and of the music on the device run
 * as jobs of the job queue (their callbacks tell the app how they went), the shop's genres and
 * merchandising come from the network and the library's queries from the database.
 */
public class SDIDataHub {

	// ===========================================================
	// Constants
	// ===========================================================

	/**
	 * Tag of every locker sync job, by which they are cancelled.
	 */
	private static final String TAG_SYNC_LOCKER_TRACKS = "sync_locker_tracks_tag";

	// ===========================================================
	// Fields
	// ===========================================================

	private final Context mContext;
	private ObjectGraphDependencies mDependencies;

	// ===========================================================
	// Constructors
	// ===========================================================

	public SDIDataHub(final Context context) {
		mContext = context;
	}

	// ===========================================================
	// Sync
	// ===========================================================

	/**
	 * Queues a sync of the user's whole locker into the database.
	 *
	 * @param force whether to go through every page of the locker, not only the new purchases
	 */
	public void syncLockerTracks(final boolean force) {
		final ObjectGraphDependencies dependencies = getDependencies();
		final JSATicketMaster.RegistrationPack<Void> registrationPack = dependencies.mTicketMaster.register(dependencies.mDataHubCallbacks.createLockerTracksSyncCallbacks());
		dependencies.mJobManger.addJobInBackground(new SyncLockerTracksJob(registrationPack, this, force));
	}

	/**
	 * Queues a sync of one release of the locker (one bought in the shop).
	 *
	 * @param forceUpdate whether the release's tracks are queued for download once it is synced
	 */
	public void syncLockerRelease(final long releaseSdiId, final boolean forceUpdate) {
		final ObjectGraphDependencies dependencies = getDependencies();
		final JSATicketMaster.RegistrationPack<Void> registrationPack = dependencies.mTicketMaster.register(dependencies.mDataHubCallbacks.createLockerReleaseSyncCallbacks(forceUpdate, releaseSdiId));
		dependencies.mJobManger.addJobInBackground(new SyncLockerReleaseJob(registrationPack, this, releaseSdiId));
	}

	/**
	 * Queues a sync of one track of a release of the locker (one bought in the shop).
	 *
	 * @param forceUpdate whether the track is queued for download once it is synced
	 */
	public void syncLockerTrack(final long trackSdiId, final long releaseSdiId, final boolean forceUpdate) {
		final ObjectGraphDependencies dependencies = getDependencies();
		final JSATicketMaster.RegistrationPack<Void> registrationPack = dependencies.mTicketMaster.register(dependencies.mDataHubCallbacks.createLockerTrackSyncCallbacks(forceUpdate, trackSdiId, releaseSdiId));
		dependencies.mJobManger.addJobInBackground(new SyncLockerTrackJob(registrationPack, this, trackSdiId, releaseSdiId));
	}

	/**
	 * Cancels the locker syncs queued or running.
	 */
	public void cancelLockerSync() {
		getDependencies().mJobManger.cancelJobsInBackground(null, TagConstraint.ANY, TAG_SYNC_LOCKER_TRACKS);
	}

	/**
	 * Queues a scan of the music on the device into the database.
	 *
	 * @param force whether to scan every track, changed or not
	 */
	public void syncLocalTracks(final boolean force) {
		final ObjectGraphDependencies dependencies = getDependencies();
		final JSATicketMaster.RegistrationPack<Void> registrationPack = dependencies.mTicketMaster.register(dependencies.mDataHubCallbacks.createLocalTracksSyncCallbacks());
		dependencies.mJobManger.addJobInBackground(new SyncLocalTracksJob(registrationPack, this, force));
	}

	/**
	 * Brings the user's playlists on the server and on the device to the same tracks, through the
	 * commons playlist jobs (eo's SDISyncPlaylistsJob); emits whether the sync ran.
	 */
	public Observable<Boolean> syncPlaylists() {
		return Observable.fromCallable(new Callable<Boolean>() {
			@Override public Boolean call() throws Exception {
				return new SDISyncPlaylistsJob(mContext).runJob(new Bundle(), null);
			}
		});
	}

	// ===========================================================
	// Network
	// ===========================================================

	/**
	 * Emits all cached genres, or an IOException when none can be had even after a forced refresh.
	 */
	public Single<List<? extends SDIGenre>> getGenres() {
		final SDIDataHub hub = this;
		return Single.create(new Single.OnSubscribe<List<? extends SDIGenre>>() {

			@Override public void call(SingleSubscriber<? super List<? extends SDIGenre>> subscriber) {
				// A cache younger than 30 days counts as fresh: 86,400,000 ms × 30 = 2,592,000,000 ms, which
				// only fits because INTERVAL_DAY is a long.
				boolean success = new SDIGenresUpdater(hub.mContext).ensureGenresFresh(AlarmManager.INTERVAL_DAY * 30);
				List<SDIGenre> genres;
				if (success) {
					genres = SDIGenre.getAll();
				} else {
					genres = new ArrayList<SDIGenre>();
				}
				// attempt to force update if no cached genres
				if (success && genres.size() == 0) success = new SDIGenresUpdater(hub.mContext).refreshGenres();
				// Re-read only after a successful refresh; a failed refresh leaves the list empty and ends in
				// onError.
				if (success && genres.size() == 0) genres = SDIGenre.getAll();
				if (genres.size() != 0) subscriber.onSuccess(genres);
				else subscriber.onError(new IOException("unable to retrieve genres"));
			}
		});
	}

	/**
	 * @return the merchandising list of the runtime config's key
	 */
	public Observable<SDIJsonMerchandisingList> getMerchandisingList(final String configKey) {
		return getDependencies().mNetworkHub.getMerchandisingList(configKey);
	}

	// ===========================================================
	// Database
	// ===========================================================

	/**
	 * @return up to 50 tracks of the library, picked at random
	 */
	public Observable<List<SDIPlayableItem>> getAllTracks() {
		return getDependencies().mDatabaseHub.getAllTracks();
	}

	/**
	 * @return the cached tracks among the latest tracks
	 */
	public Observable<List<SDIPlayableItem>> getCachedTracks() {
		return getDependencies().mDatabaseHub.getCachedTracks();
	}

	public Observable<List<SDIPlayableItem>> searchTracks(final String query) {
		return getDependencies().mDatabaseHub.searchTracks(query);
	}

	public Observable<List<SDIPlayableItem>> searchByArtist(final String artistName) {
		return getDependencies().mDatabaseHub.searchByArtist(artistName);
	}

	public Observable<List<SDIPlayableItem>> searchByAlbum(final String albumName) {
		return getDependencies().mDatabaseHub.searchByAlbum(albumName);
	}

	public Observable<List<SDIPlayableItem>> searchByPlaylist(final String playlistName) {
		return getDependencies().mDatabaseHub.searchByPlaylist(playlistName);
	}

	public Observable<SDIVoiceSearchState> getVoiceSearchState() {
		return getDependencies().mDatabaseHub.getVoiceSearchState();
	}

	public Observable<List<SDIPlaylist>> getPlaylists() {
		return getDependencies().mDatabaseHub.getPlaylists();
	}

	/**
	 * @return the playable tracks of the playlist, filtered as the library and your music are
	 */
	public Observable<List<SDIPlayableDataPlaylistTrack>> getPlaylistTracks(final long playlistId) {
		final SDIApplicationModel model = getDependencies().mApplicationModel;
		return getDependencies().mDatabaseHub.getPlaylistTracks(playlistId, model.getPreferencesModel(), model.getYourMusicModel());
	}

	/**
	 * @return the playable tracks of the playlist as the playlist screen's items
	 */
	public Observable<List<SDIPlayableItem>> getPlaylistItems(final long playlistId) {
		return getPlaylistTracks(playlistId).map(new Func1<List<SDIPlayableDataPlaylistTrack>, List<SDIPlayableItem>>() {
			@Override public List<SDIPlayableItem> call(final List<SDIPlayableDataPlaylistTrack> tracks) {
				return new ArrayList<SDIPlayableItem>(tracks);
			}
		});
	}

	public Observable<SDIPlaylist> createPlaylist(final String playlistName, final Long ownerId) {
		return getDependencies().mDatabaseHub.createPlaylist(playlistName, ownerId);
	}

	public Observable<SDIPlaylist> renamePlaylist(final SDIPlaylist playlist, final String playlistName) {
		return getDependencies().mDatabaseHub.renamePlaylist(playlist, playlistName);
	}

	public Observable<SDIPlaylist> removeTrackFromPlaylist(final long trackId, final long playlistId) {
		return getDependencies().mDatabaseHub.removeTrackFromPlaylist(trackId, playlistId);
	}

	public Observable<SDIPlaylist> removeTracksFromPlaylist(final long playlistId, final List<? extends SDIPlayableItem> items) {
		return getDependencies().mDatabaseHub.removeTracksFromPlaylist(playlistId, items);
	}

	/**
	 * Deletes the tracks from the device; emits true, or ends in SDIDatabaseHub.PlaylistDatabaseException.
	 */
	public Observable<Boolean> deleteLocalTracks(final List<? extends SDIPlayableItem> items) {
		return getDependencies().mDatabaseHub.deleteLocalTracks(items);
	}

	public Observable<List<SDIFormat>> getTrackFormats(final List tracks) {
		return getDependencies().mDatabaseHub.getTrackFormats(tracks);
	}

	public Observable<Boolean> hasTrackFormats(final long trackId) {
		return getDependencies().mDatabaseHub.hasTrackFormats(trackId);
	}

	// ===========================================================
	// Methods
	// ===========================================================

	/**
	 * The dependencies are taken from the object graph on first use, as the hub is made while the
	 * graph is being built.
	 */
	private synchronized ObjectGraphDependencies getDependencies() {
		if (mDependencies == null) {
			mDependencies = JDHInjectUtil.inject(mContext, new ObjectGraphDependencies());
		}
		return mDependencies;
	}

	// ===========================================================
	// Inner and Anonymous Classes
	// ===========================================================

	/**
	 * What the hub takes from the object graph.
	 */
	public static final class ObjectGraphDependencies {

		@Inject SDINetworkHub mNetworkHub;
		@Inject SDIDatabaseHub mDatabaseHub;
		@Inject JSATicketMaster mTicketMaster;
		@Inject SDIDataHubCallbacks mDataHubCallbacks;
		@Inject JobManager mJobManger;
		@Inject SDIDbHelper mDbHelper;
		@Inject SDIApplicationModel mApplicationModel;
	}

	/**
	 * Full locker sync. mForce is passed straight through to SDILockerTrackUpdater.sync.
	 */
	static final class SyncLockerTracksJob extends JSATicketQueueJob<Void> {
		private static final long serialVersionUID = 684359382014318524L;

		private final SDIDataHub hub;
		private final boolean mForce;

		SyncLockerTracksJob(JSATicketMaster.RegistrationPack<Void> registrationPack, SDIDataHub hub, boolean force) {
			// This is the only locker job that also passes "sync_locker_tracks_single_instance". It shares
			// "sync_tracks" and "sync_locker_tracks_tag" with the other locker jobs.
			super(new Params(1).groupBy("sync_tracks").singleInstanceBy("sync_locker_tracks_single_instance").addTags("sync_locker_tracks_tag"), registrationPack);
			this.hub = hub;
			mForce = force;
		}

		@Override public Void runJob() throws Throwable {
			return syncLockerTracks();
		}

		public Void syncLockerTracks() throws Throwable {
			new SDILockerTrackUpdater(hub.mContext, hub.getDependencies().mDbHelper.getWritableDatabase()).sync(mForce);
			return null;
		}
	}

	/**
	 * Syncs the locker tracks of the single release identified by mReleaseSdiId.
	 */
	static final class SyncLockerReleaseJob extends JSATicketQueueJob<Void> {
		private static final long serialVersionUID = -8591496066262857117L;
		private final SDIDataHub hub;
		private final long mReleaseSdiId;

		SyncLockerReleaseJob(JSATicketMaster.RegistrationPack<Void> registrationPack, SDIDataHub hub, long releaseSdiId) {
			// Uses the same "sync_tracks" and "sync_locker_tracks_tag" strings as SyncLockerTrackJob and
			// SyncLockerTracksJob, but passes no single-instance id.
			super(new Params(1).groupBy("sync_tracks").addTags("sync_locker_tracks_tag"), registrationPack);
			this.hub = hub;
			mReleaseSdiId = releaseSdiId;
		}

		@Override public Void runJob() throws Throwable {
			return syncLockerRelease();
		}

		public Void syncLockerRelease() throws Throwable {
			new SDILockerTrackUpdater(hub.mContext, hub.getDependencies().mDbHelper.getWritableDatabase()).syncTracks(mReleaseSdiId);
			return null;
		}
	}

	/**
	 * Syncs locker tracks for one track within a release.
	 */
	static final class SyncLockerTrackJob extends JSATicketQueueJob<Void> {
		private static final long serialVersionUID = -3199760390969254236L;
		private final SDIDataHub hub;
		private final long mTrackSdiId;
		private final long mReleaseSdiId;

		SyncLockerTrackJob(JSATicketMaster.RegistrationPack<Void> registrationPack, SDIDataHub hub, long trackSdiId, long releaseSdiId) {
			// Same strings as SyncLockerReleaseJob, so the two jobs cannot be told apart by them.
			super(new Params(1).groupBy("sync_tracks").addTags("sync_locker_tracks_tag"), registrationPack);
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
			new SDILockerTrackUpdater(hub.mContext, hub.getDependencies().mDbHelper.getWritableDatabase()).syncTracksForRelease(mTrackSdiId, mReleaseSdiId);
			return null;
		}
	}

	/**
	 * Rescans the SD card for local tracks. It opens a writable database on every run and returns null
	 * because the result type is Void.
	 */
	static final class SyncLocalTracksJob extends JSATicketQueueJob<Void> {
		private static final long serialVersionUID = 684359382014318524L;

		private final SDIDataHub hub;
		private final boolean mForce;

		SyncLocalTracksJob(JSATicketMaster.RegistrationPack<Void> registrationPack, SDIDataHub hub, boolean force) {
			// "sync_tracks" is shared with the three locker jobs. Changing it here alone separates this
			// job from them.
			super(new Params(1).groupBy("sync_tracks").singleInstanceBy("sync_local_tracks_single_instance"), registrationPack);
			this.hub = hub;
			mForce = force;
		}

		@Override public Void runJob() throws Throwable {
			return syncLocalTracks();
		}

		public Void syncLocalTracks() throws Throwable {
			new SDILocalTrackUpdater(hub.mContext, hub.getDependencies().mDbHelper.getWritableDatabase()).updateFromSdCard(mForce);
			return null;
		}
	}
}
