/*
 * Deletes tracks from the library database and from storage, either by track id or after turning
 * release or artist ids into track ids, and all three routes end in deleteTracksAndNotify. That
 * method makes every row change inside one transaction. Tracks whose file type is 0 lose only
 * their STREAM and DOWNLOAD cache rows and are handed to an OptimisedUpdater. Any other track
 * loses its track row and artist links, plus any release or artist that is left with nothing
 * linked to it. Only after the transaction ends are files removed from disk, the updater flushed,
 * the media scanner run, queued downloads dropped and broadcasts sent.
 */
package uk.co.braratra.android.library.eo.database.job;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.Nullable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import nz.co.jsalibrary.android.background.JSAJob;
import nz.co.jsalibrary.android.broadcast.JSABroadcastSender;
import nz.co.jsalibrary.android.database.JSATypedDbBase;
import nz.co.jsalibrary.android.media.JSASimpleMediaScanner;
import nz.co.jsalibrary.android.service.JSAStoppableProcess;
import nz.co.jsalibrary.android.util.JSAArrayUtil;
import nz.co.jsalibrary.android.util.JSAFilterUtil;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.SDITrackHelper;
import uk.co.braratra.android.library.eo.SDIArtist;
import uk.co.braratra.android.library.eo.SDIRelease;
import uk.co.braratra.android.library.eo.SDIReleaseArtist;
import uk.co.braratra.android.library.eo.SDITrack;
import uk.co.braratra.android.library.eo.SDITrackArtist;
import uk.co.braratra.android.library.eo.database.launcher.SDIDatabaseJobLauncher;
import uk.co.braratra.android.library.eo.database.model.SDIDbeCacheTrack;

/**
 * Job that takes a Bundle of ids and returns true once deleteTracksAndNotify has finished;
 * failures surface as exceptions.
 */
public class SDIDeleteTracksJob extends JSAJob<Bundle, Boolean> {

	/**
	 * @param context the current context
	 */
	public SDIDeleteTracksJob(Context context) {
		super(context);
	}

	/**
	 * Puts the ids through the application's memory bundle manager under "track_ids", keyed to
	 * this Bundle; executeJob reads them back through the same manager, not as a plain Bundle
	 * extra.
	 */
	public static Bundle createTrackArgs(long[] trackIds) {
		if (trackIds == null) throw new IllegalArgumentException();
		final Bundle args = new Bundle();
		SDIApplication.getMemoryBundleManager().put(args, "track_ids", JSAArrayUtil.copyOf(trackIds, trackIds.length));
		return args;
	}

	/**
	 * Runs on the caller's thread against the database the caller supplies, so it can be used
	 * outside the job.
	 */
	public static DeleteTracksResult deleteTracks(Context context, SQLiteDatabase database, long[] trackIds) {
		if (context == null || database == null || trackIds == null) throw new IllegalArgumentException();
		return deleteTracksAndNotify(context, database, trackIds);
	}

	public static DeleteTracksResult deleteReleases(Context context, SQLiteDatabase database, long[] releaseIds) {
		if (context == null || database == null || releaseIds == null) throw new IllegalArgumentException();
		// Release ids become track ids first; if no tracks match, deleteTracksAndNotify returns
		// success with a count of 0 and touches nothing.
		final long[] trackIds = SDITrack.getTrackIdsForReleases(database, releaseIds);
		return deleteTracksAndNotify(context, database, trackIds);
	}

	public static DeleteTracksResult deleteArtists(Context context, SQLiteDatabase database, long[] artistIds) {
		if (context == null || database == null || artistIds == null) throw new IllegalArgumentException();
		// Artist ids become track ids through the track-artist links, so an artist linked only to
		// releases yields no tracks here.
		final long[] trackIds = SDITrackArtist.getTrackIdsForArtists(database, artistIds);
		return deleteTracksAndNotify(context, database, trackIds);
	}

	/**
	 * Uses the first key that is present, in the order track_ids, release_ids, artist_ids; for
	 * example, arguments holding both track and release ids delete only the tracks. It throws if
	 * none of the three is present.
	 */
	@Nullable @Override public Boolean executeJob(Bundle arguments, JSAStoppableProcess process) throws Exception {
		final long[] trackIds = (long[])SDIApplication.getMemoryBundleManager().get(arguments, "track_ids");
		final long[] releaseIds = (long[])SDIApplication.getMemoryBundleManager().get(arguments, "release_ids");
		final long[] artistIds = (long[])SDIApplication.getMemoryBundleManager().get(arguments, "artist_ids");
		final SQLiteDatabase database = SDIApplication.getDatabaseHelper().getWritableDatabase();
		final DeleteTracksResult result;

		if (trackIds != null) {
			result = deleteTracks(getContext(), database, trackIds);
		} else if (releaseIds != null) {
			result = deleteReleases(getContext(), database, releaseIds);
		} else if (artistIds != null) {
			result = deleteArtists(getContext(), database, artistIds);
		} else {
			throw new IllegalArgumentException("no contents specified: " + arguments);
		}

		if (result == null) throw new IllegalArgumentException();
		return true;
	}

	private static DeleteTracksResult deleteTracksAndNotify(Context context, SQLiteDatabase database, long[] trackIds) {
		if (context == null || trackIds == null) throw new IllegalArgumentException();
		// An empty id array returns at once, with no transaction, file work or broadcast.
		if (trackIds.length == 0) return new DeleteTracksResult(true, 0);

		// Collects the file-type-0 tracks whose cache rows are removed; its track ids later decide
		// which entries leave the download queue.
		final SDIUpdateTrackCacheStateJob.OptimisedUpdater trackUpdater = new SDIUpdateTrackCacheStateJob.OptimisedUpdater(context, database);
		// Linked sets drop repeats and keep first-seen order, so two deleted tracks from the same
		// emptied release give one release id.
		final Set<Long> deletedTrackIds = new LinkedHashSet<Long>();
		final Set<Long> deletedReleaseIds = new LinkedHashSet<Long>();
		final Set<Long> deletedArtistIds = new LinkedHashSet<Long>();

		// Files are only collected inside the transaction and deleted after it. deleteLocalTrack
		// may add null here when no path can be resolved.
		final Set<File> filesToNotifyOn = new LinkedHashSet<File>();

		// If any step throws, endTransaction runs without setTransactionSuccessful and rolls back
		// every row deletion. Because files are deleted after this block, no file is removed in
		// that case.
		database.beginTransaction();
		try {
			for (int i = 0; i < trackIds.length; i++) {
				final SDITrack track = SDITrack.findById(database, trackIds[i]);
				// Ids with no track row are skipped. A repeated local track id finds its row
				// already gone inside this transaction.
				if (track == null) continue;

				// delete cache items
				if (track.getFileType() == 0) {
					// For file type 0 only the cache rows and their files go; the track row itself
					// stays.
					final Set<File> deletedFiles = deleteCachedTrackFiles(database, context, track);
					filesToNotifyOn.addAll(deletedFiles);
					trackUpdater.addTrack(track);

				// delete local items
				} else {
					// Any other file type removes the track row and may cascade to its release and
					// artists.
					final DeleteLocalTrackResult deleteResult = deleteLocalTrack(database, context, track);
					filesToNotifyOn.add(deleteResult.file);
					deletedTrackIds.add(track.getId());
					// Records the release id only when the release was deleted for having no
					// tracks left.
					if (deleteResult.released) deletedReleaseIds.add(track.getReleaseId());
					deletedArtistIds.addAll(deleteResult.artistIds);
				}
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}

		// drop entries without a file
		JSAArrayUtil.filterInPlace(filesToNotifyOn, new JSAFilterUtil.NonNullFilterFunction());

		// delete the files
		for (File file : filesToNotifyOn) file.delete();

		// update the items from the cache updater
		trackUpdater.flushReleases();
		// Both flushes run after the transaction has ended, so they work on committed data.
		trackUpdater.flushArtists();

		if (filesToNotifyOn.size() != 0) {
			// Hands the collected paths to the media scanner; this is skipped when no file was
			// collected.
			JSASimpleMediaScanner.scanFiles(context, filesToNotifyOn);
		}

		// remove anything from queues
		if (trackUpdater.getTrackIds().size() != 0) {
			// Only file-type-0 tracks are removed from the download queue; locally deleted tracks
			// are not passed on.
			SDIDatabaseJobLauncher.RemoveFromDownloadQueueIntentService.removeFromQueue(context, JSAArrayUtil.toLongArray(new ArrayList<Long>(trackUpdater.getTrackIds())));
		}

		// broadcast
		if (deletedTrackIds.size() != 0) {
			// Broadcasts the ids of local tracks whose rows were deleted.
			final Intent intent = new Intent("local_tracks_deleted");
			intent.putExtra("broadcast_extra_track_ids", JSAArrayUtil.toLongArray(deletedTrackIds));
			JSABroadcastSender.sendBroadcast(context, intent);
		}
		if (deletedReleaseIds.size() != 0) {
			// Lists only releases that were removed because they had no tracks left.
			final Intent intent = new Intent("local_releases_deleted");
			intent.putExtra("broadcast_extra_release_ids", JSAArrayUtil.toLongArray(deletedReleaseIds));
			JSABroadcastSender.sendBroadcast(context, intent);
		}
		if (deletedArtistIds.size() != 0) {
			// Lists artists removed because no track or release still linked to them.
			final Intent intent = new Intent("local_artists_deleted");
			intent.putExtra("broadcast_extra_artist_ids", JSAArrayUtil.toLongArray(deletedArtistIds));
			JSABroadcastSender.sendBroadcast(context, intent);
		}

		// The count is the number of distinct non-null files, not tracks: three local tracks with
		// one unresolved path give 2, and one cached track can add several files.
		return new DeleteTracksResult(true, filesToNotifyOn.size());
	}

	/**
	 * Selects cache rows whose "sdicachetrack_external_id" equals the track id as text. It deletes
	 * only STREAM and DOWNLOAD rows, leaves other sources alone, and returns their files for the
	 * caller to delete after commit.
	 */
	private static Set<File> deleteCachedTrackFiles(SQLiteDatabase database, Context context, SDITrack track) {
		if (track == null) throw new IllegalArgumentException();

		final Set<File> toReturn = new LinkedHashSet<File>();
		final JSATypedDbBase typedDb = SDIApplication.getDatabaseHelper().getTypedDb(SDIDbeCacheTrack.class);
		final List<SDIDbeCacheTrack> cacheTracks = typedDb.getSelectedItems("sdicachetrack_external_id", Long.toString(track.getId()), database, true);
		for (SDIDbeCacheTrack cacheTrack : cacheTracks) {
			final SDIDbeCacheTrack.TrackSource source = cacheTrack.getTrackSource();
			if (!(source.equals(SDIDbeCacheTrack.TrackSource.STREAM) || source.equals(SDIDbeCacheTrack.TrackSource.DOWNLOAD))) continue;
			typedDb.deleteItem(cacheTrack, database);
			// The file is resolved from the row object already loaded, so deleting the row first
			// does not affect it.
			final File cachedFile = cacheTrack.getFile(context);
			if (cachedFile != null) toReturn.add(cachedFile);
		}
		return toReturn;
	}

	private static DeleteLocalTrackResult deleteLocalTrack(SQLiteDatabase database, Context context, SDITrack track) {
		if (track == null) throw new IllegalArgumentException();

		// The parent release is read before the track row goes, while its release id is still in
		// hand.
		final SDIRelease parentRelease = SDIRelease.findById(database, track.getReleaseId());
		final Set<Long> deletedArtistIds = new HashSet<Long>();

		// delete record
		SDITrack.delete(track.getId(), database);
		// The artist ids must be read before the links are deleted on the next line, or this query
		// would find none.
		final List<Long> artistIds = SDITrackArtist.findArtistIds(database, track.getId());
		SDITrackArtist.deleteByTrackId(track.getId(), database);
		for (Long artistId : artistIds) {
			// An artist is deleted only when no track or release links remain. Artists of the
			// parent release still have release links at this point and are checked again in
			// deleteReleaseRecord.
			if (deleteArtistIfUnused(database, artistId)) deletedArtistIds.add(artistId);
		}

		// delete parent release if it has no tracks left
		final DeleteLocalReleaseResult releaseResult = deleteLocalRelease(database, parentRelease.getId());
		// Merges in artists freed by the release deletion; artistIds is null when the release was
		// kept.
		if (releaseResult.deleted && releaseResult.artistIds != null) deletedArtistIds.addAll(releaseResult.artistIds);

		// resolve the track file
		final String filePath = SDITrackHelper.getTrackFilePath(context, track.getFileName(), track.getDirectoryName(), track.getFileType());
		// A null path gives a null file, which the caller drops before deleting files.
		final File trackFile = filePath != null ? new File(filePath) : null;
		return new DeleteLocalTrackResult(trackFile, releaseResult.deleted, deletedArtistIds);
	}

	private static DeleteLocalReleaseResult deleteLocalRelease(SQLiteDatabase database, long releaseId) {
		final int remainingTrackCount = SDITrack.countTracksForReleases(database, new long[] { releaseId });
		if (remainingTrackCount == 0) return deleteReleaseRecord(database, releaseId);
		return new DeleteLocalReleaseResult(false);
	}

	private static DeleteLocalReleaseResult deleteReleaseRecord(SQLiteDatabase database, long releaseId) {

		// delete record
		SDIRelease.delete(releaseId, database);
		// Reads the release's artist ids before their links are deleted, for the same reason as in
		// deleteLocalTrack.
		final List<Long> artistIds = SDIReleaseArtist.findArtistIds(database, releaseId);
		SDIReleaseArtist.deleteByReleaseId(releaseId, database);
		final Set<Long> deletedArtistIds = new HashSet<Long>();
		for (Long artistId : artistIds) {
			if (deleteArtistIfUnused(database, artistId)) {
				deletedArtistIds.add(artistId);
			}
		}
		// Only reached when the release had no tracks, so the result always has deleted set to
		// true.
		return new DeleteLocalReleaseResult(true, deletedArtistIds);
	}

	/**
	 * Only the success flag is exposed to callers.
	 */
	public static final class DeleteTracksResult {
		private final boolean success;
		private final int count;

		private DeleteTracksResult(boolean success, int count) {
			this.success = success;
			this.count = count;
		}

		public boolean getSuccess() {
			return success;
		}
	}

	/**
	 * The file may be null; released is true when the parent release was deleted too.
	 */
	private static final class DeleteLocalTrackResult {
		private final File file;
		private final boolean released;
		private final Set<Long> artistIds;

		private DeleteLocalTrackResult(File file, boolean released, Set<Long> artistIds) {
			this.file = file;
			this.released = released;
			this.artistIds = artistIds;
		}
	}

	private static final class DeleteLocalReleaseResult {
		private final boolean deleted;
		private final Set<Long> artistIds;

		/**
		 * Leaves artistIds null, which is why deleteLocalTrack checks for null before merging.
		 */
		private DeleteLocalReleaseResult(boolean deleted) {
			this.deleted = deleted;
			this.artistIds = null;
		}

		private DeleteLocalReleaseResult(boolean deleted, Set<Long> artistIds) {
			this.deleted = deleted;
			this.artistIds = artistIds;
		}

	}

	/**
	 * An artist counts as unused only when it has no track links and no release links; otherwise
	 * nothing is deleted and false is returned.
	 */
	private static boolean deleteArtistIfUnused(SQLiteDatabase database, long artistId) {
		if (SDITrackArtist.countTracksForArtist(database, artistId) != 0 || SDIReleaseArtist.findReleaseIds(database, artistId).size() != 0) {
			return false;
		}
		deleteArtist(database, artistId);
		return true;
	}

	private static void deleteArtist(SQLiteDatabase database, long artistId) {
		SDIArtist.delete(artistId, database);
	}

}
