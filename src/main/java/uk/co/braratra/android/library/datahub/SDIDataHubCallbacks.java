package uk.co.braratra.android.library.datahub;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import dagger.Lazy;

import nz.co.jsadaggerhelper.android.util.JDHInjectUtil;
import nz.co.jsalibrary.android.broadcast.JSABroadcastSender;
import nz.co.jsalibrary.android.ticket.callbacks.JSASimpleTicketCallbacks;
import nz.co.jsalibrary.android.ticket.callbacks.JSATicketCallbacks;
import nz.co.jsalibrary.android.util.JSAArrayUtil;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.eo.SDIDbHelper;
import uk.co.braratra.android.library.eo.SDIRelease;
import uk.co.braratra.android.library.eo.SDITrack;
import uk.co.braratra.android.library.eo.database.launcher.SDIDatabaseJobLauncher;
import uk.co.braratra.playback.logger.SDLogger;

/**
 * What happens around the data hub's sync jobs: the ticket callbacks that tell the model and the
 * app that a sync started and how it ended, and the download of the tracks of a release bought in
 * the shop once its locker sync is complete.
 */
public class SDIDataHubCallbacks {

	// ===========================================================
	// Constants
	// ===========================================================

	/**
	 * Broadcast when a locker sync ends, with the boolean extras {@link #EXTRA_COMPLETE},
	 * {@link #EXTRA_CANCELLED} and {@link #EXTRA_ERROR}, exactly one of them true.
	 */
	public static final String ACTION_LOCKER_SYNC_RESULT = "uk.co.braratra.android.library.datahub.LOCKER_SYNC_RESULT";
	public static final String EXTRA_COMPLETE = "complete";
	public static final String EXTRA_CANCELLED = "cancelled";
	public static final String EXTRA_ERROR = "error";

	private static final String LOG_TAG = "SDIDataHubCallbacks";

	// ===========================================================
	// Fields
	// ===========================================================

	private final Context mContext;
	private ObjectGraphDependencies mDependencies;

	// ===========================================================
	// Constructors
	// ===========================================================

	public SDIDataHubCallbacks(final Context context) {
		mContext = context;
	}

	// ===========================================================
	// Ticket callbacks
	// ===========================================================

	/**
	 * Callbacks for the local-tracks sync, delivered on the main looper.
	 */
	public JSATicketCallbacks<Void> createLocalTracksSyncCallbacks() {
		final SDIDataHubCallbacks callbacks = this;
		return new JSASimpleTicketCallbacks<Void>(Looper.getMainLooper()) {

			@Override public void onStarted() {
				SDIDataHubCallbacks.getLogger(callbacks).get().logDebug(LOG_TAG, "local tracks sync started");
				// The syncing flag is set at start and cleared when the sync ends, however it ends.
				SDIDataHubCallbacks.getApplicationModel(callbacks).get().setSyncing(true);
			}

			@Override public void onError(@NonNull Throwable error) {
				SDIDataHubCallbacks.getLogger(callbacks).get().logError(LOG_TAG, "error sync'ing local tracks", error);
				SDIDataHubCallbacks.getApplicationModel(callbacks).get().setSyncing(false);
			}

			@Override public void onComplete(@Nullable Void result) {
				SDIDataHubCallbacks.getLogger(callbacks).get().logDebug(LOG_TAG, "local tracks sync complete");
				SDIDataHubCallbacks.getApplicationModel(callbacks).get().setSyncing(false);
			}

			@Override public void onCancelled() {
				SDIDataHubCallbacks.getLogger(callbacks).get().logDebug(LOG_TAG, "local tracks sync cancelled");
				SDIDataHubCallbacks.getApplicationModel(callbacks).get().setSyncing(false);
			}
		};
	}

	/**
	 * Callbacks for the whole locker sync, delivered on the main looper.
	 */
	public JSATicketCallbacks<Void> createLockerTracksSyncCallbacks() {
		final SDIDataHubCallbacks callbacks = this;
		return new JSASimpleTicketCallbacks<Void>(Looper.getMainLooper()) {

			/**
			 * Set in onStarted and read in onComplete. The duration is only meaningful if onStarted
			 * ran first.
			 */
			private long syncStartTime;

			@Override public void onStarted() {
				syncStartTime = System.currentTimeMillis();
				SDIDataHubCallbacks.getLogger(callbacks).get().logDebug(LOG_TAG, "locker tracks sync started");
				SDIDataHubCallbacks.getApplicationModel(callbacks).get().setSyncing(true);
				// startLockerSync runs after the syncing flag is set.
				SDIDataHubCallbacks.startLockerSync(callbacks);
			}

			@Override public void onError(@NonNull Throwable error) {
				SDIDataHubCallbacks.getLogger(callbacks).get().logError(LOG_TAG, "error sync'ing locker tracks", error);
				SDIDataHubCallbacks.getApplicationModel(callbacks).get().setSyncing(false);
				// In every notifySyncResult call exactly one flag is true: the first on complete, the
				// second on cancel, the third on error.
				SDIDataHubCallbacks.notifySyncResult(callbacks, false, false, true);
			}

			@Override public void onComplete(@Nullable Void result) {
				// toSeconds truncates, so 125,900 ms is logged as 125 seconds.
				SDIDataHubCallbacks.getLogger(callbacks).get().logDebug(LOG_TAG, "locker tracks sync complete in: " + TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - syncStartTime) + " seconds");
				SDIDataHubCallbacks.getApplicationModel(callbacks).get().setSyncing(false);
				SDIDataHubCallbacks.notifySyncResult(callbacks, true, false, false);
			}

			@Override public void onCancelled() {
				SDIDataHubCallbacks.getLogger(callbacks).get().logDebug(LOG_TAG, "locker tracks sync cancelled");
				SDIDataHubCallbacks.getApplicationModel(callbacks).get().setSyncing(false);
				SDIDataHubCallbacks.notifySyncResult(callbacks, false, true, false);
			}
		};
	}

	/**
	 * Callbacks for a single-track locker sync. The track id, release id and force flag are fixed
	 * when the callbacks are created.
	 */
	public JSATicketCallbacks<Void> createLockerTrackSyncCallbacks(final boolean forceUpdate, final long trackId, final long releaseId) {
		final SDIDataHubCallbacks callbacks = this;
		return new JSASimpleTicketCallbacks<Void>(Looper.getMainLooper()) {

			@Override public void onStarted() {
				SDIDataHubCallbacks.getLogger(callbacks).get().logDebug(LOG_TAG, "locker track sync started");
				SDIDataHubCallbacks.startLockerSync(callbacks);
			}

			@Override public void onError(@NonNull Throwable error) {
				SDIDataHubCallbacks.getLogger(callbacks).get().logError(LOG_TAG, "error sync'ing locker track", error);
				SDIDataHubCallbacks.finishLockerSync(callbacks);
				SDIDataHubCallbacks.notifySyncResult(callbacks, false, false, true);
			}

			@Override public void onComplete(@Nullable Void result) {
				SDIDataHubCallbacks.getLogger(callbacks).get().logDebug(LOG_TAG, "locker track sync complete");
				// finishLockerSync runs before the optional refresh and the result notification.
				SDIDataHubCallbacks.finishLockerSync(callbacks);
				// The refresh happens only when forceUpdate is set. The notification is sent either way.
				if (forceUpdate) SDIDataHubCallbacks.refreshLockerTracks(callbacks, trackId, releaseId);
				SDIDataHubCallbacks.notifySyncResult(callbacks, true, false, false);
			}

			@Override public void onCancelled() {
				SDIDataHubCallbacks.getLogger(callbacks).get().logDebug(LOG_TAG, "locker track sync cancelled");
				SDIDataHubCallbacks.finishLockerSync(callbacks);
				SDIDataHubCallbacks.notifySyncResult(callbacks, false, true, false);
			}
		};
	}

	/**
	 * Callbacks for a locker release sync. Their shape matches the single-track callbacks, with no
	 * track id.
	 */
	public JSATicketCallbacks<Void> createLockerReleaseSyncCallbacks(final boolean forceUpdate, final long releaseId) {
		final SDIDataHubCallbacks callbacks = this;
		return new JSASimpleTicketCallbacks<Void>(Looper.getMainLooper()) {

			@Override public void onStarted() {
				SDIDataHubCallbacks.getLogger(callbacks).get().logDebug(LOG_TAG, "locker release sync started");
				SDIDataHubCallbacks.startLockerSync(callbacks);
			}

			@Override public void onError(@NonNull Throwable error) {
				SDIDataHubCallbacks.getLogger(callbacks).get().logError(LOG_TAG, "error sync'ing locker release", error);
				SDIDataHubCallbacks.finishLockerSync(callbacks);
				SDIDataHubCallbacks.notifySyncResult(callbacks, false, false, true);
			}

			@Override public void onComplete(@Nullable Void result) {
				SDIDataHubCallbacks.getLogger(callbacks).get().logDebug(LOG_TAG, "locker release sync complete");
				SDIDataHubCallbacks.finishLockerSync(callbacks);
				// -1 is passed in the place where the track callbacks pass their track id.
				if (forceUpdate) SDIDataHubCallbacks.refreshLockerTracks(callbacks, -1, releaseId);
				// Success is reported after the refresh, whether or not the refresh ran.
				SDIDataHubCallbacks.notifySyncResult(callbacks, true, false, false);
			}

			@Override public void onCancelled() {
				SDIDataHubCallbacks.getLogger(callbacks).get().logDebug(LOG_TAG, "locker release sync cancelled");
				SDIDataHubCallbacks.finishLockerSync(callbacks);
				SDIDataHubCallbacks.notifySyncResult(callbacks, false, true, false);
			}
		};
	}

	// ===========================================================
	// Methods
	// ===========================================================

	private synchronized ObjectGraphDependencies getDependencies() {
		if (mDependencies == null) {
			mDependencies = JDHInjectUtil.inject(mContext, new ObjectGraphDependencies());
		}
		return mDependencies;
	}

	static Context getContext(final SDIDataHubCallbacks callbacks) {
		return callbacks.mContext;
	}

	static Lazy<SDLogger> getLogger(final SDIDataHubCallbacks callbacks) {
		return callbacks.getDependencies().mLogger;
	}

	static Lazy<SDIApplicationModel> getApplicationModel(final SDIDataHubCallbacks callbacks) {
		return callbacks.getDependencies().mApplicationModel;
	}

	static Lazy<SDIDbHelper> getDbHelper(final SDIDataHubCallbacks callbacks) {
		return callbacks.getDependencies().mDbHelper;
	}

	/**
	 * A locker sync of a release or track started: the model shows the app is syncing.
	 */
	static void startLockerSync(final SDIDataHubCallbacks callbacks) {
		getApplicationModel(callbacks).get().setSyncing(true);
	}

	/**
	 * A locker sync of a release or track ended.
	 */
	static void finishLockerSync(final SDIDataHubCallbacks callbacks) {
		getApplicationModel(callbacks).get().setSyncing(false);
	}

	/**
	 * Broadcasts how a locker sync ended.
	 */
	static void notifySyncResult(final SDIDataHubCallbacks callbacks, final boolean complete, final boolean cancelled, final boolean error) {
		final Intent intent = new Intent(ACTION_LOCKER_SYNC_RESULT);
		intent.putExtra(EXTRA_COMPLETE, complete);
		intent.putExtra(EXTRA_CANCELLED, cancelled);
		intent.putExtra(EXTRA_ERROR, error);
		JSABroadcastSender.sendBroadcast(getContext(callbacks), intent);
	}

	/**
	 * Queues the freshly synced tracks of a bought release (or the one bought track of it, when the
	 * track id is not -1) for download, in the background.
	 */
	static void refreshLockerTracks(final SDIDataHubCallbacks callbacks, final long trackId, final long releaseId) {
		Observable.create(new Observable.OnSubscribe<Collection<? extends SDITrack>>() {

			/**
			 * Emits the tracks of one locker release from the readable database.
			 */
			@Override public void call(Subscriber<? super Collection<? extends SDITrack>> subscriber) {
				try {
					SQLiteDatabase database = SDIDataHubCallbacks.getDbHelper(callbacks).get().getReadableDatabase();
					SDIRelease release = SDIRelease.findBySdiId(database, releaseId, 0);
					// A missing release is thrown here and reaches the subscriber through onError in the catch
					// below.
					if (release == null) throw new IllegalStateException("no locker release");
					List<SDITrack> tracks = SDITrack.getAllTracksForRelease(database, release.getId());
					if (trackId != -1) {
						tracks = JSAArrayUtil.filter(tracks, new JSAArrayUtil.FilterFunction<SDITrack>() {
							@Override public boolean accept(SDITrack track) {
								return track.getSdiId() == trackId;
							}
						});
					}
					// Nothing is delivered to a subscriber that has already unsubscribed, either on success or
					// on error.
					if (subscriber.isUnsubscribed()) return;
					subscriber.onNext(tracks);
					subscriber.onCompleted();
				} catch (Throwable e) {
					if (subscriber.isUnsubscribed()) return;
					subscriber.onError(e);
				}
			}
		}).subscribeOn(Schedulers.io()).subscribe(new Action1<Collection<? extends SDITrack>>() {

			@Override public void call(Collection<? extends SDITrack> tracks) {
				// An empty collection adds no ids and starts no service.
				if (tracks.size() == 0) return;
				SDIDataHubCallbacks.getApplicationModel(callbacks).get().getShopHomeModel().addSessionPurchasedDownloadIds(JSAArrayUtil.map(tracks, new JSAArrayUtil.MapFunction<SDITrack, Long>() {
					@Override @Nullable public Long map(@Nullable SDITrack item) {
						// A null track aborts the whole mapping, so no ids are added and the service is not
						// started.
						if (item == null) throw new IllegalArgumentException("item cannot be null");
						return item.getId();
					}
				}));
				// Started only after the ids have been added to the purchase session.
				SDIDatabaseJobLauncher.UpdateSessionPurchasedDownloadQueueIntentService.start(SDIDataHubCallbacks.getContext(callbacks));
			}
		}, new Action1<Throwable>() {

			/**
			 * Only the release id is logged; the throwable itself is not recorded.
			 */
			@Override public void call(Throwable error) {
				SDIDataHubCallbacks.getLogger(callbacks).get().logError(LOG_TAG, "error downloading release after purchase: " + releaseId);
			}
		});
	}

	// ===========================================================
	// Inner and Anonymous Classes
	// ===========================================================

	/**
	 * What the callbacks take from the object graph; every field is a dagger.Lazy, so each is made
	 * on its first get().
	 */
	public static final class ObjectGraphDependencies {

		@Inject Lazy<SDIApplicationModel> mApplicationModel;
		@Inject Lazy<SDIDataHub> mDataHub;
		@Inject Lazy<SDLogger> mLogger;
		@Inject Lazy<SDIDbHelper> mDbHelper;
	}
}
