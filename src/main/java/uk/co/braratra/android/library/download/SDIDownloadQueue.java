package uk.co.braratra.android.library.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import nz.co.jsalibrary.android.database.JSATypedDbBase;
import nz.co.jsalibrary.android.util.JSAArrayUtil;
import nz.co.jsalibrary.android.util.JSAArrayUtil.FilterFunction;
import nz.co.jsalibrary.android.util.JSAArrayUtil.MapFunction;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.datahub.SDIDataHub;
import uk.co.braratra.android.library.eo.SDIDbHelper;
import uk.co.braratra.android.library.eo.SDIDownloadTrack;
import uk.co.braratra.android.library.eo.SDIFormat;
import uk.co.braratra.android.library.eo.SDIRelease;
import uk.co.braratra.android.library.eo.SDITrack;
import uk.co.braratra.android.library.eo.database.job.SDIRemoveFromDownloadQueueJob;
import uk.co.braratra.android.library.eo.database.launcher.SDIDatabaseJobLauncher;
import uk.co.braratra.android.library.eo.database.launcher.SDIDatabaseJobLauncher.UpdateDownloadNotificationIntentService;
import uk.co.braratra.android.library.eo.database.model.SDIDbeCacheTrack;
import uk.co.braratra.android.library.eo.database.portal.SDIDatabaseCacheTrackPortal;
import uk.co.braratra.android.library.eo.database.portal.SDIDatabaseStorageFolderPortal;
import uk.co.braratra.android.library.eo.database.model.SDIDbeStorageFolder;
import uk.co.braratra.android.library.eo.server.job.SDIDownloadTrackJob;
import uk.co.braratra.android.library.state.SDIDeviceState;
import uk.co.braratra.android.library.util.Optional;
import uk.co.braratra.android.library.util.SDIServerUtil;
import uk.co.braratra.commons.module.core.SCMServerConfig;
import uk.co.braratra.playback.download.SDDownloader;
import uk.co.braratra.playback.encryption.SDCipherProvider;
import uk.co.braratra.playback.logger.SDLogger;
import uk.co.braratra.playback.stream.sizeinputstream.SDHttpRequestInputStream;
import uk.co.braratra.playback.stream.sizeinputstream.SDSizeInputStream;

/**
 * The download queue: the entries of the database's download queue, handed to the downloader as
 * items (each writes its track to a download cache track), and their ends written back.
 */
public class SDIDownloadQueue implements SDDownloader.Provider<SDIDownloadQueue.DownloadItem, SDSizeInputStream>
{
	// ===========================================================
	// Constants
	// ===========================================================

	private static final String LOG_TAG = "SDIDownloadQueue";

	/**
	 * How many items are kept to be handed out again.
	 */
	private static final int ITEM_CACHE_SIZE = 20;

	private static final SDIDownloadTrack.DownloadSource[] DOWNLOAD_SOURCES = SDIDownloadTrack.DownloadSource.values();

	/**
	 * Orders download tracks by ascending track id.
	 */
	private static final Comparator<SDIDownloadTrack> TRACK_ID_COMPARATOR = new Comparator<SDIDownloadTrack>()
	{
		public int compareByTrackId(final SDIDownloadTrack sdiDownloadTrack, final SDIDownloadTrack sdiDownloadTrack2) {
			final long i = sdiDownloadTrack.getTrackId();
			final long j = sdiDownloadTrack2.getTrackId();
			// Explicit comparisons avoid subtracting longs: casting 3000000000 minus 0 to int would
			// give a negative result and invert the order.
			if (i < j) {
				return -1;
			}
			if (i == j) {
				return 0;
			}
			return 1;
		}

		@Override
		public int compare(final SDIDownloadTrack sdiDownloadTrack, final SDIDownloadTrack sdiDownloadTrack2) {
			return compareByTrackId(sdiDownloadTrack, sdiDownloadTrack2);
		}
	};

	// ===========================================================
	// Fields
	// ===========================================================

	private final Context mContext;
	private final SDLogger mLogger;
	private final SDIDbHelper mDbHelper;
	private final SDIDatabaseCacheTrackPortal mCacheTrackPortal;
	private final SDIDatabaseStorageFolderPortal mStorageFolderPortal;
	private final SDIDeviceState mDeviceState;

	private final MaxSizeHashMap<Long, DownloadItem> mItemCache = new MaxSizeHashMap<Long, DownloadItem>(ITEM_CACHE_SIZE);
	private final BehaviorSubject<List<? extends SDIDownloadTrack>> mTracksSubject = BehaviorSubject.create();
	private final PublishSubject<Integer> mChangeSubject = PublishSubject.create();

	private List<SDIDownloadTrack> mTracks = new ArrayList<SDIDownloadTrack>();
	private boolean mDirty = true;

	// ===========================================================
	// Constructors
	// ===========================================================

	public SDIDownloadQueue(final Context context, final SDLogger logger, final SDIDbHelper dbHelper, final SDIDatabaseCacheTrackPortal cacheTrackPortal, final SDIDatabaseStorageFolderPortal storageFolderPortal, final SDIDeviceState deviceState) {
		mContext = context;
		mLogger = logger;
		mDbHelper = dbHelper;
		mCacheTrackPortal = cacheTrackPortal;
		mStorageFolderPortal = storageFolderPortal;
		mDeviceState = deviceState;

		// Starts the notification update service on every change, at most once a second (its halt
		// once the downloader has stopped); the integer value is ignored.
		mChangeSubject.throttleLast(1, TimeUnit.SECONDS).subscribe(new Action1<Integer>() {
			@Override
			public void call(final Integer n) {
				if (SDIApplication.getDownloader().isHalted()) {
					UpdateDownloadNotificationIntentService.halt(mContext);
					return;
				}
				UpdateDownloadNotificationIntentService.start(mContext);
			}
		});
	}

	// ===========================================================
	// Queue
	// ===========================================================

	/**
	 * Queues a track of the database for download.
	 */
	public void add(final long trackId) {
		SDIDatabaseJobLauncher.AddToDownloadQueueIntentService.enqueue(mContext, false, trackId);
	}

	/**
	 * Queues every track of the releases of the database for download.
	 */
	public void addReleases(final long[] releaseIds) {
		Schedulers.io().createWorker().schedule(new Action0() {
			@Override
			public void call() {
				final SQLiteDatabase database = mDbHelper.getReadableDatabase();
				final List<Long> trackIds = new ArrayList<Long>();
				for (final long releaseId : releaseIds) {
					for (final SDITrack track : SDITrack.getAllTracksForRelease(database, releaseId)) {
						trackIds.add(track.getId());
					}
				}
				SDIDatabaseJobLauncher.AddToDownloadQueueIntentService.enqueue(mContext, false, JSAArrayUtil.toLongArray(trackIds));
			}
		});
	}

	/**
	 * Takes tracks of the database off the queue.
	 */
	public void removeTracks(final long[] trackIds) {
		SDIDatabaseJobLauncher.RemoveFromDownloadQueueIntentService.removeFromQueue(mContext, trackIds);
	}

	/**
	 * Takes every track of a release of the database off the queue.
	 */
	public void removeRelease(final long releaseId) {
		Schedulers.io().createWorker().schedule(new Action0() {
			@Override
			public void call() {
				final List<Long> trackIds = new ArrayList<Long>();
				for (final SDITrack track : SDITrack.getAllTracksForRelease(mDbHelper.getReadableDatabase(), releaseId)) {
					trackIds.add(track.getId());
				}
				removeTracks(JSAArrayUtil.toLongArray(trackIds));
			}
		});
	}

	/**
	 * Downloads a release bought in the shop: its locker sync queues its tracks once they are in the
	 * database.
	 *
	 * @param preorder whether the release is not out yet, so there is nothing to download
	 */
	public void queueRelease(final long releaseSdiId, final boolean preorder) {
		getDataHub().syncLockerRelease(releaseSdiId, !preorder);
	}

	/**
	 * Downloads a track bought in the shop: its locker sync queues it once it is in the database.
	 *
	 * @param preorder whether the track's release is not out yet, so there is nothing to download
	 */
	public void queueTrack(final long trackSdiId, final long releaseSdiId, final boolean preorder) {
		getDataHub().syncLockerTrack(trackSdiId, releaseSdiId, !preorder);
	}

	/**
	 * The database's queue has changed: it is read again and the downloader asks for items again.
	 */
	public void setDirty(final boolean dirty) {
		synchronized (this) {
			mDirty = dirty;
		}
		if (dirty) {
			mTracksSubject.onNext(getTracks());
			mChangeSubject.onNext(0);
		}
	}

	/**
	 * @return whether the track of the database is in the queue, not yet downloaded
	 */
	public boolean contains(final long trackId) {
		return getQueuedTrackIds().contains(trackId);
	}

	/**
	 * @return whether a track of the release of the database is in the queue, not yet downloaded
	 */
	public boolean isReleaseQueued(final long releaseId) {
		final List<Long> queuedTrackIds = getQueuedTrackIds();
		for (final SDITrack track : SDITrack.getAllTracksForRelease(mDbHelper.getReadableDatabase(), releaseId)) {
			if (queuedTrackIds.contains(track.getId())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return the entries of the queue, now and each time it changes
	 */
	public Observable<List<? extends SDIDownloadTrack>> observeTracks() {
		if (!mTracksSubject.hasValue()) {
			mTracksSubject.onNext(getTracks());
		}
		return mTracksSubject;
	}

	/**
	 * @return the queue entry of the track of the database, now and each time the queue changes
	 */
	public Observable<Optional<SDIDownloadTrack>> observeTrack(final long trackId) {
		return observeTracks().map(new Func1<List<? extends SDIDownloadTrack>, Optional<SDIDownloadTrack>>() {
			@Override
			public Optional<SDIDownloadTrack> call(final List<? extends SDIDownloadTrack> list) {
				// findTrack may return null when the id is absent; ofNullable turns that into empty.
				return Optional.ofNullable(SDIDownloadQueue.findTrack(trackId, list));
			}
		});
	}

	// ===========================================================
	// SDDownloader.Provider
	// ===========================================================

	/**
	 * The first entries of the queue not yet downloaded (or failed), those the user or the shop asked
	 * for before those of the background; none while downloads are not allowed or there is no
	 * download folder.
	 */
	@NonNull
	@Override
	public List<? extends DownloadItem> getItems(final int count) {
		if (!mDeviceState.isDownloadAllowed() || mStorageFolderPortal.getCacheStorageFolder(mDbHelper.getReadableDatabase(), SDIDbeCacheTrack.TrackSource.DOWNLOAD) == null) {
			return new ArrayList<DownloadItem>();
		}

		final List<SDIDownloadTrack> downloadTracks = new ArrayList<SDIDownloadTrack>();
		for (final SDIDownloadTrack downloadTrack : getTracks()) {
			if (downloadTrack.getState() == SDIDownloadTrack.STATE_QUEUED || downloadTrack.getState() == SDIDownloadTrack.STATE_DOWNLOADING) {
				downloadTracks.add(downloadTrack);
			}
		}
		final List<SDIDownloadTrack> backgroundTracks = JSAArrayUtil.filter(downloadTracks, new FilterFunction<SDIDownloadTrack>() {
			@Override
			public boolean accept(final SDIDownloadTrack sdiDownloadTrack) {
				return sdiDownloadTrack.getDownloadSource().equals(SDIDownloadTrack.DownloadSource.BACKGROUND);
			}
		});
		downloadTracks.removeAll(backgroundTracks);
		downloadTracks.addAll(backgroundTracks);

		final List<DownloadItem> items = new ArrayList<DownloadItem>();
		for (final DownloadItem item : JSAArrayUtil.map(downloadTracks.subList(0, Math.min(count, downloadTracks.size())), new MapFunction<SDIDownloadTrack, DownloadItem>() {
			@Override
			@Nullable
			public DownloadItem map(final SDIDownloadTrack sdiDownloadTrack) {
				final long trackId = sdiDownloadTrack.getTrackId();
				// The cache entry is removed here and put back below with the items handed out.
				DownloadItem item;
				synchronized (mItemCache) {
					item = SDIDownloadQueue.getItemCache(SDIDownloadQueue.this).remove(trackId);
				}
				if (item == null) {
					item = SDIDownloadQueue.createItem(SDIDownloadQueue.this, trackId);
					// A track that cannot become an item is removed from the database queue, so it is not
					// retried on every pass.
					if (item == null) {
						SDIRemoveFromDownloadQueueJob.removeFromQueue(SDIDownloadQueue.getContext(SDIDownloadQueue.this), SDIDownloadQueue.getDatabase(SDIDownloadQueue.this), new long[] { trackId });
						return null;
					}
				}
				return item;
			}
		})) {
			if (item != null) {
				items.add(item);
				synchronized (mItemCache) {
					mItemCache.put(item.getTrackId(), item);
				}
			}
		}
		return items;
	}

	@Override
	public void onStarted(@NonNull final SDDownloader.ProgressItem<? extends DownloadItem, ? extends SDSizeInputStream> progressItem) {
		final SDIDownloadTrack downloadTrack = progressItem.getItem().getDownloadTrack();
		downloadTrack.setState(SDIDownloadTrack.STATE_DOWNLOADING);
		downloadTrack.update(getDatabase(this));
		setDirty(true);
	}

	/**
	 * A complete download marks its cache track complete and its entry complete, and has the track's
	 * cache state, download date and media store entry brought up to date; a failed one marks its
	 * entry failed; a cancelled one goes back to the queue.
	 */
	@Override
	public void onFinished(@NonNull final SDDownloader.ProgressItem<? extends DownloadItem, ? extends SDSizeInputStream> progressItem, final boolean completed, @Nullable final Exception exception) {
		final DownloadItem item = progressItem.getItem();
		final SQLiteDatabase database = getDatabase(this);
		final SDIDownloadTrack downloadTrack = item.getDownloadTrack();
		synchronized (mItemCache) {
			mItemCache.remove(item.getTrackId());
		}

		if (completed) {
			final SDIDbeCacheTrack cacheTrack = item.getCacheTrack();
			cacheTrack.setCacheState(SDIDbeCacheTrack.CacheState.COMPLETE);
			cacheTrack.setContentLengthBytes((int) item.getFile().length());
			cacheTrack.setLastAccessDate(new Date());
			mDbHelper.getTypedDb(SDIDbeCacheTrack.class).updateItem(cacheTrack, database, new JSATypedDbBase.TypedUpdateParams(0));
			downloadTrack.setState(SDIDownloadTrack.STATE_COMPLETE);
			downloadTrack.update(database);
			mLogger.logDebug(LOG_TAG, "download complete: " + item);

			SDIDatabaseJobLauncher.UpdateTrackCacheStateIntentService.updateCacheState(mContext, item.getTrackId());
			SDIDatabaseJobLauncher.UpdateTrackDownloadDateIntentService.updateDownloadDate(mContext, item.getTrackId(), new Date());
			SDIDatabaseJobLauncher.GetMediaStoreInfoIntentService.getMediaStoreInfo(mContext, item.getFile());
		} else if (exception != null) {
			downloadTrack.setState(SDIDownloadTrack.STATE_FAILED);
			downloadTrack.update(database);
			mLogger.logWarn(LOG_TAG, "download failed: " + item, exception);
		} else {
			downloadTrack.setState(SDIDownloadTrack.STATE_QUEUED);
			downloadTrack.update(database);
		}
		setDirty(true);
	}

	@Override
	public void onUpdated(@NonNull final SDDownloader.ProgressItem<? extends DownloadItem, ? extends SDSizeInputStream> progressItem) {
		mChangeSubject.onNext(0);
	}

	// ===========================================================
	// Methods
	// ===========================================================

	/**
	 * @return the entries of the queue, read again from the database when it is dirty
	 */
	private synchronized List<SDIDownloadTrack> getTracks() {
		if (mDirty) {
			mTracks = SDIDownloadTrack.getDownloadTracks(mDbHelper.getReadableDatabase(), DOWNLOAD_SOURCES);
			mDirty = false;
		}
		return new ArrayList<SDIDownloadTrack>(mTracks);
	}

	/**
	 * @return the track ids of the entries not yet downloaded
	 */
	private List<Long> getQueuedTrackIds() {
		return JSAArrayUtil.filter(JSAArrayUtil.map(getTracks(), new MapFunction<SDIDownloadTrack, Long>() {
			@Override
			@Nullable
			public Long map(final SDIDownloadTrack sdiDownloadTrack) {
				Long value;
				if (sdiDownloadTrack.getState() != SDIDownloadTrack.STATE_COMPLETE) {
					value = sdiDownloadTrack.getTrackId();
				}
				else {
					value = null;
				}
				return value;
			}
		}), new FilterFunction<Long>() {
			@Override
			public boolean accept(final Long trackId) {
				return trackId != null;
			}
		});
	}

	/**
	 * @return the entry of the track in the list, or null
	 */
	@Nullable
	static SDIDownloadTrack findTrack(final long trackId, final List<? extends SDIDownloadTrack> tracks) {
		final List<SDIDownloadTrack> sortedTracks = new ArrayList<SDIDownloadTrack>(tracks);
		Collections.sort(sortedTracks, TRACK_ID_COMPARATOR);
		final int index = Collections.binarySearch(sortedTracks, new SDIDownloadTrack(trackId, -1L, null, -1L), TRACK_ID_COMPARATOR);
		return index >= 0 ? sortedTracks.get(index) : null;
	}

	/**
	 * @return the item of the track of the database, with its download cache track (made in the
	 * download folder if it has none yet), or null when the track or its entry is gone
	 */
	@Nullable
	static DownloadItem createItem(final SDIDownloadQueue queue, final long trackId) {
		final SQLiteDatabase database = getDatabase(queue);
		final SDIDownloadTrack downloadTrack = SDIDownloadTrack.getByTrackId(database, trackId);
		final SDITrack track = SDITrack.findById(database, trackId);
		final SDIRelease release = track != null ? SDIRelease.findById(database, track.getReleaseId()) : null;
		if (downloadTrack == null || track == null || release == null) {
			return null;
		}

		final SDIFormat format = SDIDownloadTrackJob.getDownloadFormat(database);
		// cache tracks of library tracks are known by the track's row id
		final String cacheTrackId = Long.toString(track.getId());
		SDIDbeCacheTrack cacheTrack = null;
		for (final SDIDbeCacheTrack otherCacheTrack : queue.mCacheTrackPortal.getCacheTracks(database, cacheTrackId)) {
			if (SDIDbeCacheTrack.TrackSource.DOWNLOAD.equals(otherCacheTrack.getTrackSource()) && format.equals(otherCacheTrack.getFormat())) {
				cacheTrack = otherCacheTrack;
			}
		}
		if (cacheTrack == null) {
			final SDIDbeStorageFolder storageFolder = queue.mStorageFolderPortal.getCacheStorageFolder(database, SDIDbeCacheTrack.TrackSource.DOWNLOAD);
			if (storageFolder == null) {
				return null;
			}
			cacheTrack = queue.mCacheTrackPortal.insertCacheTrack(database, cacheTrackId, format, SDIDbeCacheTrack.TrackSource.DOWNLOAD, SDIDbeCacheTrack.CacheState.INCOMPLETE, 0, storageFolder, null);
		}
		return new DownloadItem(downloadTrack, cacheTrack, track, release);
	}

	static Map<Long, DownloadItem> getItemCache(final SDIDownloadQueue queue) {
		return queue.mItemCache;
	}

	static Context getContext(final SDIDownloadQueue queue) {
		return queue.mContext;
	}

	static SQLiteDatabase getDatabase(final SDIDownloadQueue queue) {
		return queue.mDbHelper.getWritableDatabase();
	}

	private static SDIDataHub getDataHub() {
		// the application's hub: the graph lists no entry point for it, so ObjectGraph.get refuses it
		return SDIApplication.getDataHub();
	}

	// ===========================================================
	// Inner and Anonymous Classes
	// ===========================================================

	/**
	 * Insertion-ordered map that drops its oldest entry once it grows past the maximum.
	 */
	static class MaxSizeHashMap<K, V> extends LinkedHashMap<K, V>
	{
		private static final long serialVersionUID = 6265765696082158739L;

		private final int mMaxSize;

		MaxSizeHashMap(final int maxSize) {
			super();
			this.mMaxSize = maxSize;
		}

		@Override
		protected boolean removeEldestEntry(final Map.Entry<K, V> entry) {
			// With max size 3, the fourth put evicts the first entry inserted; later reads do not
			// change this order.
			return this.size() > this.mMaxSize;
		}
	}

	/**
	 * Download config built from a cache track's values at construction time.
	 */
	static final class CacheTrackConfig extends SDIDownloadTrackJob.SimpleApplicationDownloadTrackConfig
	{
		private static final long serialVersionUID = 2543124762506805141L;

		private final int mContentLengthBytes;

		@NonNull
		private final SDIFormat mDerivedFormat;

		@NonNull
		private final File mLocalFile;

		/**
		 * The length, format and file are copied once here, so later changes to the cache track are
		 * not reflected.
		 */
		CacheTrackConfig(@NonNull final SDIDbeCacheTrack cacheTrack, @NonNull final SDITrack track, @NonNull final SDIRelease release) {
			super(track, release);
			// An unknown length (null) is kept as -1.
			this.mContentLengthBytes = cacheTrack.getContentLengthBytes() != null ? cacheTrack.getContentLengthBytes() : -1;
			this.mDerivedFormat = cacheTrack.getFormat();
			this.mLocalFile = cacheTrack.getFile(SDIApplication.getAppContext());
		}

		@Override
		public int getContentLength() {
			return this.mContentLengthBytes;
		}

		@Override
		public SDIFormat getFormat() {
			return this.mDerivedFormat;
		}

		@Override
		public File getOutputFile() {
			return this.mLocalFile;
		}
	}

	/**
	 * One downloadable track, combining its queue entry, cache record and track metadata.
	 */
	public static final class DownloadItem extends SDDownloader.Item<SDSizeInputStream>
	{
		@NonNull
		private final SDIDownloadTrack downloadTrack;

		@NonNull
		private final SDIDbeCacheTrack cacheTrack;

		@NonNull
		private final CacheTrackConfig cacheTrackConfig;

		@NonNull
		private final SDITrack track;

		DownloadItem(@NonNull final SDIDownloadTrack trackDownload, @NonNull final SDIDbeCacheTrack cacheTrack, @NonNull final SDITrack track, @NonNull final SDIRelease release) {
			this.downloadTrack = trackDownload;
			this.cacheTrack = cacheTrack;
			this.cacheTrackConfig = new CacheTrackConfig(cacheTrack, track, release);
			this.track = track;
		}

		@Override
		@NonNull
		public SDSizeInputStream getStream() {
			// Builds a new request stream on every call, so each call starts its own request.
			return new SDHttpRequestInputStream.Builder(SCMServerConfig.resolveUrl(SDIDownloadTrackJob.buildDownloadUrl(SDIServerUtil.createHttpClient(), this.cacheTrackConfig))).setFollowRedirects(true).build();
		}

		@Override
		public long getSize() {
			// The cache record may have no content length; -1 then signals an unknown size.
			final Integer f = this.cacheTrack.getContentLengthBytes();
			long n;
			if (f != null) {
				n = f;
			}
			else {
				n = -1L;
			}
			return n;
		}

		@Override
		@NonNull
		public File getFile() {
			return this.cacheTrackConfig.getOutputFile();
		}

		@Override
		@Nullable
		public SDCipherProvider getCipherProvider() {
			// Always null, so downloaded files are written without a cipher.
			return null;
		}

		@NonNull
		SDIDownloadTrack getDownloadTrack() {
			return this.downloadTrack;
		}

		@NonNull
		SDIDbeCacheTrack getCacheTrack() {
			return this.cacheTrack;
		}

		@NonNull
		SDIFormat getFormat() {
			// Read live from the cache track, unlike the snapshot held in the config.
			return this.cacheTrack.getFormat();
		}

		@NonNull
		SDITrack getTrack() {
			return this.track;
		}

		@NonNull
		CacheTrackConfig getCacheTrackConfig() {
			return this.cacheTrackConfig;
		}

		public long getTrackId() {
			return this.downloadTrack.getTrackId();
		}

		@Override
		public boolean equals(@NonNull final Object o) {
			// Equality uses the download-track id, not the track id, so two entries for one track are
			// distinct items.
			return o instanceof DownloadItem && ((DownloadItem)o).downloadTrack.getId() == this.downloadTrack.getId();
		}

		@Override
		public int hashCode() {
			// Truncating the long id to int keeps hashCode consistent with equals, since equal ids
			// always give equal hashes.
			return (int)this.downloadTrack.getId();
		}

		@Override
		public String toString() {
			return "DownloadItem[" + this.track.getTitle() + ", " + this.track.getArtistName() + ", f:" + this.cacheTrack.getFormat().getSdiId() + "]";
		}
	}
}
