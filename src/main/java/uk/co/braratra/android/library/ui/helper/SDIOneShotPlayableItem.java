/*
 * Represents one playable audio item backed by either a local file path or a content Uri. Most
 * metadata getters delegate to an optional shadow item, a play queue item resolved from the
 * database by file path, and otherwise fall back to placeholder strings, null or -1. For Uri
 * items, cacheStreamToFile copies the stream to a file on a background thread and installs a
 * temporary file-backed item as the shadow. Playback uses a local media server URL for a path, or
 * a file descriptor for a Uri. Parceling carries the path, the Uri and the shadow.
 */
package uk.co.braratra.android.library.ui.helper;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable.Creator;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Set;

import nz.co.jsalibrary.android.media.JSASimpleMediaScanner;
import nz.co.jsalibrary.android.util.JSAFileUtil;
import nz.co.jsalibrary.android.util.JSAHashUtil;
import nz.co.jsalibrary.android.util.JSALogUtil;
import nz.co.jsalibrary.android.util.JSAObjectUtil;

import uk.co.braratra.android.library.R;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.SDITrackHelper;
import uk.co.braratra.android.library.eo.SDITrack;
import uk.co.braratra.android.library.eo.portal.SDIStorageFolderStatePortal;
import uk.co.braratra.android.library.media.SDIOneShotMediaScanner;
import uk.co.braratra.android.library.service.SDIPlayerService;
import uk.co.braratra.android.library.stream.SDIMediaServer;
import uk.co.braratra.android.library.util.SDIAnalyticsUtil;
import uk.co.braratra.android.library.util.SDIPlayableUtil;
import uk.co.braratra.android.library.util.SDITrackUtil;

public class SDIOneShotPlayableItem implements SDIPlayableItem {

	/**
	 * Null for items built from a Uri; the path constructor rejects a null path with
	 * IllegalArgumentException.
	 */
	protected String mFilePath;
	/**
	 * volatile because cacheStreamToFile assigns it from a worker thread while the getters may
	 * read it on another thread.
	 */
	protected volatile SDIPlayableItem mShadowItem;
	/**
	 * Set only by the Uri constructor. It is transient, so Java serialization skips it, while
	 * writeToParcel writes it explicitly.
	 */
	protected transient Uri uri;

	public SDIOneShotPlayableItem(String filePath) {
		this(filePath, true);
	}

	/**
	 * Passing false skips resolveShadowItem and its database lookups; TempOneShotPlayableItem is
	 * built this way from the worker thread.
	 */
	public SDIOneShotPlayableItem(String filePath, boolean resolveShadow) {

		if(filePath == null) {
			throw new IllegalArgumentException();
		}

		mFilePath = filePath;

		if(resolveShadow) {
			resolveShadowItem();
		}
	}

	public SDIOneShotPlayableItem(Uri uri) {

		if(uri == null) {
			throw new IllegalArgumentException();
		}

		this.uri = uri;
	}

	/**
	 * Does nothing unless the item has a Uri. Inside the thread, any old file is deleted and the
	 * path is scanned; only when the scan reports back is the stream copied, the shadow set and a
	 * one-shot scan of the new item started.
	 */
	public static void cacheStreamToFile(final SDIOneShotPlayableItem item, final File file) {

		//get the application context
		final Context context = SDIApplication.getInstance().getApplicationContext();
		if(item == null || file == null || item.uri == null) {
			return;
		}

		//need another thread for io operation
		new Thread(new Runnable() {
			@Override
			public void run() {

				//already exists?
				if(file.exists()) {
					//even if fails to delete, try it anyway, at worst can still play it
					file.delete();
				}

				new JSASimpleMediaScanner(
						new JSASimpleMediaScanner.SimpleMediaScannerConnectionClient() {
							@Override
							public void onScanCompleted(String path, Uri uri) {
								// Any failure to open or copy the stream is logged, and the shadow
								// is left unchanged.
								try {
									//write into file
									InputStream in = context.getContentResolver().openInputStream(item.uri);
									JSAFileUtil.writeToFile(in, file.getAbsolutePath());

									// use the written file as the shadow item
									TempOneShotPlayableItem tempItem = new TempOneShotPlayableItem(file.getAbsolutePath(), false);
									// Once this is set, later getter calls answer from the
									// file-backed copy instead of the placeholders.
									item.mShadowItem = tempItem;
									SDIOneShotMediaScanner.startScan(tempItem);
								} catch (Exception e) {
									JSALogUtil.logError("error retrieving stream", e, new Class[]{SDIOneShotPlayableItem.class});
								}
							}
							@Override
							public void onAllScansCompleted(String[] paths, Uri[] uris) {
							}
						},
						context, file.getAbsolutePath(), "audio/mpeg"
				).scan();
			}
		}).start();
	}

	// SHADOW METHODS =================================================================================================/

	@Override
	public String getTrackVersion() {
		return mShadowItem != null ? mShadowItem.getTrackVersion() : null;
	}

	@Override
	public String getArtistReleaseListSubtitle() {
		return mShadowItem != null ? mShadowItem.getArtistReleaseListSubtitle() : null;
	}

	@Override
	public Date getReleaseDate() {
		return mShadowItem != null ? mShadowItem.getReleaseDate() : null;
	}

	@Override
	public boolean isSupportedMediaType() {
		// Without a shadow, the item is treated as supported; isAvailable likewise defaults to
		// true.
		return mShadowItem != null ? mShadowItem.isSupportedMediaType() : true;
	}

	@Override
	public boolean isCached() {
		return mShadowItem != null ? mShadowItem.isCached() : false;
	}

	@Override
	public long getTrackDatabaseId() {
		// -1 means no database track. The source ids below use the same value when no shadow
		// exists.
		return mShadowItem != null ? mShadowItem.getTrackDatabaseId() : -1;
	}

	@Override
	public boolean isReleased() {
		return false;
	}

	@Override
	public boolean isAvailable() {
		return mShadowItem != null ? mShadowItem.isAvailable() : true;
	}

	@Override
	public long getSourceTrackId() {
		return mShadowItem != null ? mShadowItem.getSourceTrackId() : -1;
	}

	@Override
	public long getSourceReleaseId() {
		return mShadowItem != null ? mShadowItem.getSourceReleaseId() : -1;
	}

	@Override
	public long getSourceArtistId() {
		return mShadowItem != null ? mShadowItem.getSourceArtistId() : -1;
	}

	@Override
	public int getSourceType() {
		// Defaults to source type 1, the same type resolveShadowItem uses when looking up a track
		// by its source id.
		return mShadowItem != null ? mShadowItem.getSourceType() : 1;
	}

	@Override
	public String getArtistTitle() {
		return mShadowItem != null ? mShadowItem.getArtistTitle() : SDIApplication.getInstance().getApplicationContext().getResources().getString(R.string.unknown_artist_name);
	}

	@Override
	public String getReleaseTitle() {
		return mShadowItem != null ? mShadowItem.getReleaseTitle() : SDIApplication.getInstance().getApplicationContext().getResources().getString(R.string.unknown_album_name);
	}

	@Override
	public String getTrackTitle() {
		// Without a shadow, a Uri item shows the unknown-track string and a path item shows its
		// file name. For example, "/music/a.mp3" gives "a.mp3", and a path with no separator gives
		// the whole path because lastIndexOf returns -1.
		return mShadowItem != null ? mShadowItem.getTrackTitle() : (uri != null ? SDIApplication.getInstance().getApplicationContext().getResources().getString(R.string.unknown_track_name) : mFilePath.substring(mFilePath.lastIndexOf(File.separator) + 1));
	}

	@Override
	public CharSequence getFormattedArtistTitle() {
		return mShadowItem != null ? mShadowItem.getFormattedArtistTitle() : getArtistTitle();
	}

	@Override
	public CharSequence getFormattedReleaseTitle() {
		return mShadowItem != null ? mShadowItem.getFormattedReleaseTitle() : getReleaseTitle();
	}

	@Override
	public CharSequence getFormattedTrackTitle() {
		// Falls back to getTrackTitle, so a subclass that overrides getTrackTitle also changes the
		// formatted title.
		return mShadowItem != null ? mShadowItem.getFormattedTrackTitle() : getTrackTitle();
	}

	@Override
	public String getReleaseSubtitle() {
		return mShadowItem != null ? mShadowItem.getReleaseSubtitle() : null;
	}

	@Override
	public String getMediaType() {
		return mShadowItem != null ? mShadowItem.getMediaType() : null;
	}

	@Override
	public String getCoverUrl() {
		return mShadowItem != null ? mShadowItem.getCoverUrl() : null;
	}

	public String getFilePath() {
		return mFilePath;
	}

	@Override
	public String getCoverUrl(int androidTrackId) {
		return mShadowItem != null ? mShadowItem.getCoverUrl(androidTrackId) : null;
	}

	// MORE UNIQUE FUNCTIONS =================================================================================================/

	@Override
	@Nullable
	public String getStreamUrl(final Context context) throws IOException {
		// Null for Uri items, which play through prepareMediaPlayer's descriptor branch instead.
		return mFilePath != null ? SDIMediaServer.getInstance().getFileUrl(new File(mFilePath), null) : null;
	}

	@Override
	public SDITrack.CacheState getCacheState(final SDITrack.CacheState fallbackState) {
		// Without a shadow this returns null, not fallbackState.
		return mShadowItem != null ? mShadowItem.getCacheState(fallbackState) : null;
	}

	@Override
	public SDITrackUtil.TrackRowClickAction getRowClickAction(final Context context, final boolean loggedIn, final boolean preferDownloaded, @NonNull final SDIStorageFolderStatePortal fileClassPortal) {

		// handle what we should do on the item click

		//get state and work out stuff
		final SDIPlayableItem nowPlayableItem = SDIApplication.getApplicationModel().getPlayerModel().getCurrentItem();
		// Matching uses the source type and source track id, which stay 1 and -1 while there is no
		// shadow.
		final boolean isNowPlaying = nowPlayableItem != null && matchesPlayableItem(nowPlayableItem);
		// isPlayableNow depends only on isStorageReady, which returns true here, so canBuffer is
		// true unless a subclass overrides that check.
		final boolean canBuffer = isPlayableNow(loggedIn, preferDownloaded, fileClassPortal, false);

		return SDITrackUtil.getTrackRowClickAction(
				context,
				true,
				isSupportedMediaType(),
				isStreamable(),
				canBuffer,
				isNowPlaying,
				true,
				false
		);
	}

	@Override
	public void prepareMediaPlayer(Context context, MediaPlayer player) throws IOException {
		if(mFilePath != null) {
			// File items reach the player as a media server URL rather than as the raw path.
			player.setDataSource(SDIMediaServer.getInstance().getFileUrl(new File(mFilePath), null));
		} else {
			// openFileDescriptor throws FileNotFoundException, an IOException, when the Uri cannot
			// be opened.
			ParcelFileDescriptor descriptor = context.getContentResolver().openFileDescriptor(uri, "r");
			try {
				player.setDataSource(descriptor.getFileDescriptor());
			} finally {
				// The descriptor is closed after setDataSource returns, and also when that call
				// throws.
				descriptor.close();
			}
		}
	}

	@Override
	public boolean handleBroadcast(final Intent intent, final String action, final Object handler) {
		return false;
	}

	public void reportPlayAnalytics(@NonNull final SDIPlayerService.RemoteMediaPlayerType playerType) {
		// Reports the remote playback type with no track data attached.
		SDIAnalyticsUtil.reportRemotePlayback(playerType, null);
	}

	/**
	 * Downloads are never offered, whatever the arguments.
	 */
	public boolean isDownloadAllowed(final boolean loggedIn, final boolean preferDownloaded, @NonNull final SDIStorageFolderStatePortal fileClassPortal) {
		// one shot items are never streamable
		return false;
	}

	public boolean isPlayableNow(final boolean loggedIn, final boolean preferDownloaded, @NonNull final SDIStorageFolderStatePortal fileClassPortal, final boolean fromRemote) {

		// availability only depends on the storage portal

		if(isStorageReady(fileClassPortal)) {
			return true;
		}

		return false;
	}

	// META =================================================================================================/

	public boolean isStorageReady(@NonNull final SDIStorageFolderStatePortal portal) {
		return true;
	}

	@Override
	public boolean equals(Object object) {
		// Two items are equal when their paths and Uris both match; the shadow is ignored, so
		// resolved and unresolved copies of the same file compare equal.
		return object instanceof SDIOneShotPlayableItem && JSAObjectUtil.areEqual(mFilePath, ((SDIOneShotPlayableItem) object).mFilePath) && JSAObjectUtil.areEqual(uri, ((SDIOneShotPlayableItem) object).uri);
	}

	@Override
	public int hashCode() {
		// Built from the same two fields as equals, so equal items hash alike.
		return JSAHashUtil.hash(mFilePath) + JSAHashUtil.hash(uri);
	}

	public boolean matchesPlayableItem(@NonNull final SDIPlayableItem item) {
		return SDIPlayableUtil.matchesPlayableItem(item, getSourceType(), getSourceTrackId(), false);
	}

	@Override
	public boolean isAvailableOffline() {
		return false;
	}

	public Set<String> getBroadcastActions() {
		return null;
	}

	public Set<String> getExtraActions() {
		return null;
	}

	public Uri getUri() {
		return uri;
	}

	public boolean isStreamable() {
		return true;
	}

	@Override
	public File getLocalFile(Context context) {
		// Null for items built from a Uri.
		return getFilePath() != null ? new File(getFilePath()) : null;
	}

	@SuppressWarnings("unused")
	public void onPlaybackStopped(@NonNull final SDIPlayerService.RemoteMediaPlayerType remoteMediaPlayerType) {
	}

	public void resolveShadowItem() {

		// Skipped for Uri items and once a shadow exists, so the database is queried at most until
		// a shadow is found.
		if(mShadowItem == null && mFilePath != null) {

			// attempt to resolve a queue item for the file path
			SDIPlayQueueItem item = SDITrackHelper.findPlayQueueItem(SDIApplication.getInstance().getApplicationContext(), getFilePath());
			SQLiteDatabase database = SDIApplication.getDatabaseHelper().getReadableDatabase();

			// try and resolve the db track id for the playable item
			long trackId = item == null || item.getSourceTrackId() == -1 ? -1 : SDITrack.findIdBySdiId(database, item.getSourceTrackId(), 1);
			// First looks up the queue item's source track id as type 1. If there is no item, its
			// id is -1, or that lookup gives -1, it falls back to matching the file path.
			if(trackId == -1) {
				trackId = SDITrackHelper.findTrackId(database, mFilePath);
			}

			// The queue item becomes the shadow even when it is null; a play queue item loaded by
			// track id replaces it when one is found.
			mShadowItem = item;

			if(trackId != -1) {
				SDIPlayQueueItem shadowItem = SDIPlayerService.loadPlayQueueItem(database, trackId);
				if(shadowItem != null) {
					mShadowItem = shadowItem;
				}
			}
		}
	}

	// PARCELABLE =================================================================================================/

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// The write order of path, Uri and then shadow must match the read order in CREATOR.
		parcel.writeString(mFilePath);
		parcel.writeParcelable(uri, flags);
		parcel.writeParcelable(mShadowItem, flags);
	}

	public static final Creator<SDIOneShotPlayableItem> CREATOR = new Creator<SDIOneShotPlayableItem>() {
		@Override
		public SDIOneShotPlayableItem createFromParcel(Parcel parcel) {
			String path = parcel.readString();
			Uri uri = parcel.readParcelable(Uri.class.getClassLoader());
			SDIPlayableItem item = parcel.readParcelable(SDIPlayableItem.class.getClassLoader());
			// A Uri item is rebuilt without its path or shadow. For a path item, the constructor
			// first runs resolveShadowItem, and its result is then overwritten by the parcelled
			// shadow, even when that shadow is null.
			if(uri != null) {
				return new SDIOneShotPlayableItem(uri);
			} else {
				SDIOneShotPlayableItem returnable = new SDIOneShotPlayableItem(path);
				returnable.mShadowItem = item;
				return returnable;
			}
		}

		@Override
		public SDIOneShotPlayableItem[] newArray(int size) {
			return new SDIOneShotPlayableItem[size];
		}
	};

	// INNER CLASS =================================================================================================/

	private static class TempOneShotPlayableItem extends SDIOneShotPlayableItem {

		private static final long serialVersionUID = 8585628550908109579L;

		/**
		 * cacheStreamToFile passes false here, so no database lookup runs and the shadow stays
		 * null until something sets it.
		 */
		private TempOneShotPlayableItem(String filepath, boolean preferShadowItem) {
			super(filepath, preferShadowItem);
		}

		@Override
		public String getTrackTitle() {
			// Unlike the parent, a temporary item without a shadow shows the unknown-track string
			// instead of its cache file name.
			return mShadowItem != null ? mShadowItem.getTrackTitle() : SDIApplication.getInstance().getApplicationContext().getResources().getString(R.string.unknown_track_name);
		}
	}

	private static final long serialVersionUID = -4259082263618282714L;
}
