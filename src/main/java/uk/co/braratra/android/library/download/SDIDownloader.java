package uk.co.braratra.android.library.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.BehaviorSubject;

import uk.co.braratra.android.library.download.SDIDownloadQueue.DownloadItem;
import uk.co.braratra.android.library.eo.SDIDownloadTrack;
import uk.co.braratra.android.library.util.Optional;
import uk.co.braratra.playback.download.SDDownloader;
import uk.co.braratra.playback.download.SDDownloader.ProgressItem;
import uk.co.braratra.playback.download.SDPoolDownloader;
import uk.co.braratra.playback.logger.SDLogger;
import uk.co.braratra.playback.stream.sizeinputstream.SDSizeInputStream;

/**
 * Downloads the items of the download queue on a pool of threads (the playback engine's pool
 * downloader), unless downloads are paused: the preference download_paused_pref holds that.
 */
public class SDIDownloader
{
	// ===========================================================
	// Constants
	// ===========================================================

	/**
	 * How many tracks are downloaded at once.
	 */
	private static final int POOL_SIZE = 2;

	// ===========================================================
	// Fields
	// ===========================================================

	private final EnabledProvider<DownloadItem, SDSizeInputStream> mProvider;
	private final SDDownloader<DownloadItem, SDSizeInputStream> mDownloader;
	private final BehaviorSubject<Set<? extends ProgressItem<DownloadItem, SDSizeInputStream>>> mProgressItemsSubject = BehaviorSubject.create();

	// ===========================================================
	// Constructors
	// ===========================================================

	/**
	 * Starts downloading at once; every change of the queue makes the pool ask for items again.
	 */
	public SDIDownloader(final Context context, final SDIDownloadQueue downloadQueue, final SharedPreferences preferences, final SDLogger logger) {
		mProvider = new EnabledProvider<DownloadItem, SDSizeInputStream>(downloadQueue, preferences);
		// Supplies the given logger to the pool downloader.
		mDownloader = new SDPoolDownloader<DownloadItem, SDSizeInputStream>(mProvider, POOL_SIZE, new SDPoolDownloader.Dependencies() {
			@Override
			@NonNull
			public SDLogger getLogger() {
				return logger;
			}
		});
		mDownloader.addListener(new Listener());
		mProgressItemsSubject.onNext(mDownloader.getProgressItems());
		downloadQueue.observeTracks().subscribe(new Action1<List<? extends SDIDownloadTrack>>() {
			@Override
			public void call(final List<? extends SDIDownloadTrack> downloadTracks) {
				mDownloader.notifyItemsChanged();
			}
		});
		mDownloader.start();
	}

	// ===========================================================
	// Methods
	// ===========================================================

	/**
	 * Unpauses downloads and has the pool ask for items again (the settings they depend on may have
	 * changed).
	 */
	public void resumeDownloads() {
		setEnabled(true);
	}

	/**
	 * Pauses or unpauses downloads: pausing cancels those in progress and starts no more; unpausing
	 * has the pool ask for items again.
	 */
	public void setEnabled(final boolean enabled) {
		mProvider.setEnabled(enabled);
		if (enabled) {
			mDownloader.notifyItemsChanged();
			return;
		}
		for (final ProgressItem<DownloadItem, SDSizeInputStream> progressItem : mDownloader.getProgressItems()) {
			mDownloader.cancel(progressItem.getItem());
		}
	}

	/**
	 * @return whether downloads are not paused
	 */
	public boolean isEnabled() {
		return mProvider.isEnabled();
	}

	/**
	 * @return whether downloading has stopped: paused, or the queue hands out nothing more (all done,
	 * or no network or download folder to download with)
	 */
	public boolean isHalted() {
		return mProvider.getItems(1).isEmpty();
	}

	/**
	 * @return the downloads in progress
	 */
	public Set<ProgressItem<DownloadItem, SDSizeInputStream>> getProgressItems() {
		return mDownloader.getProgressItems();
	}

	/**
	 * @return the downloads in progress, now and each time a download the user asked for changes
	 */
	public Observable<Set<? extends ProgressItem<DownloadItem, SDSizeInputStream>>> observeProgressItems() {
		return mProgressItemsSubject;
	}

	/**
	 * @return the download in progress of the track of the database, if any, now and each time a
	 * download the user asked for changes
	 */
	public Observable<Optional<ProgressItem<DownloadItem, SDSizeInputStream>>> observeProgressItem(final long trackId) {
		return mProgressItemsSubject.map(new Func1<Set<? extends ProgressItem<DownloadItem, SDSizeInputStream>>, Optional<ProgressItem<DownloadItem, SDSizeInputStream>>>()
		{
			@Override
			public Optional<ProgressItem<DownloadItem, SDSizeInputStream>> call(final Set<? extends ProgressItem<DownloadItem, SDSizeInputStream>> set) {
				final Iterator<? extends ProgressItem<DownloadItem, SDSizeInputStream>> iterator = set.iterator();
				Optional<ProgressItem<DownloadItem, SDSizeInputStream>> value;
				// Linear scan; the first entry whose item has the matching track id wins, and an empty
				// Optional means that track is not in progress.
				while (true) {
					final boolean hasNext = iterator.hasNext();
					value = null;
					if (!hasNext) {
						break;
					}
					final ProgressItem<DownloadItem, SDSizeInputStream> progressItem = iterator.next();
					if (progressItem.getItem().getTrackId() != trackId) {
						continue;
					}
					value = Optional.of(progressItem);
					break;
				}
				if (value == null) {
					value = Optional.empty();
				}
				return value;
			}
		});
	}

	static void notifyDownloadChanged(final SDIDownloader downloader) {
		downloader.mProgressItemsSubject.onNext(downloader.mDownloader.getProgressItems());
	}

	// ===========================================================
	// Inner and Anonymous Classes
	// ===========================================================

	/**
	 * Wraps a provider so downloads can be paused through a stored preference.
	 */
	static final class EnabledProvider<I extends SDDownloader.Item<S>, S extends SDSizeInputStream> implements SDDownloader.Provider<I, S>
	{
		@NonNull
		private final SDDownloader.Provider<I, S> provider;

		@NonNull
		private final SharedPreferences preferences;

		EnabledProvider(@NonNull final SDDownloader.Provider<I, S> provider, @NonNull final SharedPreferences preferences) {
			this.provider = provider;
			this.preferences = preferences;
		}

		@Override
		@NonNull
		public List<? extends I> getItems(final int n) {
			List<? extends I> items;
			if (this.isEnabled()) {
				items = this.provider.getItems(n);
			}
			else {
				items = new ArrayList<I>();
			}
			return items;
		}

		@Override
		public void onStarted(@NonNull final SDDownloader.ProgressItem<? extends I, ? extends S> progressItem) {
			this.provider.onStarted(progressItem);
		}

		@Override
		public void onFinished(@NonNull final SDDownloader.ProgressItem<? extends I, ? extends S> progressItem, final boolean b, @Nullable final Exception ex) {
			this.provider.onFinished(progressItem, b, ex);
		}

		@Override
		public void onUpdated(@NonNull final SDDownloader.ProgressItem<? extends I, ? extends S> progressItem) {
			this.provider.onUpdated(progressItem);
		}

		/**
		 * The preference stores the paused state, so the value is inverted on write and on read.
		 */
		public void setEnabled(final boolean b) {
			final SharedPreferences.Editor edit = this.preferences.edit();
			edit.putBoolean("download_paused_pref", !b);
			// apply updates the in-memory preferences at once and writes to disk in the background.
			edit.apply();
		}

		public boolean isEnabled() {
			// With no stored value, downloads count as enabled.
			return this.preferences.getBoolean("download_paused_pref", false) ^ true;
		}
	}

	/**
	 * Forwards download events to the downloader, but only for user-started downloads.
	 */
	final class Listener implements SDDownloader.Listener<DownloadItem, SDSizeInputStream>
	{
		final SDIDownloader downloader;

		/**
		 * Holds the enclosing downloader so its change notification can be triggered.
		 */
		private Listener() {
			downloader = SDIDownloader.this;
		}

		@Override
		public void onStarted(@NonNull final SDDownloader.ProgressItem<? extends DownloadItem, ? extends SDSizeInputStream> progressItem) {
			// Downloads that were not started by the user never trigger a change notification.
			if (!progressItem.getItem().getDownloadTrack().getDownloadSource().equals(SDIDownloadTrack.DownloadSource.USER)) {
				return;
			}
			SDIDownloader.notifyDownloadChanged(this.downloader);
		}

		@Override
		public void onFinished(@NonNull final SDDownloader.ProgressItem<? extends DownloadItem, ? extends SDSizeInputStream> progressItem, final boolean b, @Nullable final Exception ex) {
			if (!progressItem.getItem().getDownloadTrack().getDownloadSource().equals(SDIDownloadTrack.DownloadSource.USER)) {
				return;
			}
			SDIDownloader.notifyDownloadChanged(this.downloader);
		}

		@Override
		public void onUpdated(@NonNull final SDDownloader.ProgressItem<? extends DownloadItem, ? extends SDSizeInputStream> progressItem) {
			if (!progressItem.getItem().getDownloadTrack().getDownloadSource().equals(SDIDownloadTrack.DownloadSource.USER)) {
				return;
			}
			SDIDownloader.notifyDownloadChanged(this.downloader);
		}
	}
}
