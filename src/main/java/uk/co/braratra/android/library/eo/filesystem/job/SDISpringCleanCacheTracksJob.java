/*
 * Deletes cached track files and their database rows, in a background job, to drop duplicate
 * copies, forget rows whose files have gone, and keep cache disk use under a threshold. runJob
 * builds an ignore list from the stream service's queue and reads the internal storage figures,
 * then calls cleanCache. cleanCache asks getTracksToClean for the victims. Inside one database
 * transaction it deletes each file and row, then flushes the release and artist updates after the
 * transaction ends. getTracksToClean always returns duplicates and rows whose files are missing;
 * only when used space exceeds the threshold does it add stale tracks, least recently accessed
 * first within each group, until enough bytes are freed.
 */
package uk.co.braratra.android.library.eo.filesystem.job;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import nz.co.jsalibrary.android.background.JSABackgroundJob;
import nz.co.jsalibrary.android.database.JSATypedDbBase;
import nz.co.jsalibrary.android.media.JSASimpleMediaScanner;
import nz.co.jsalibrary.android.runnable.JSAShowDebugToastRunnable;
import nz.co.jsalibrary.android.test.VisibleForTesting;
import nz.co.jsalibrary.android.util.JSAArrayUtil;
import nz.co.jsalibrary.android.util.JSAFileUtil;
import nz.co.jsalibrary.android.util.JSAFilterUtil;
import nz.co.jsalibrary.android.util.JSALogUtil;
import nz.co.jsalibrary.android.util.JSAStringUtil;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.SDIHelper;
import uk.co.braratra.android.library.eo.SDIFormat;
import uk.co.braratra.android.library.eo.SDITrack;
import uk.co.braratra.android.library.eo.database.job.SDIUpdateTrackCacheStateJob;
import uk.co.braratra.android.library.eo.database.model.SDIDbeCacheTrack;
import uk.co.braratra.android.library.eo.portal.SDIStorageFolderStatePortal;
import uk.co.braratra.android.library.eo.server.job.SDIDownloadTrackJob;
import uk.co.braratra.android.library.stream.SDIStreamService;

public class SDISpringCleanCacheTracksJob extends JSABackgroundJob.SimpleBackgroundJob<Boolean> {

    /**
     * A file that does not exist adds 0, because File.length returns 0 for it; callers use the sum
     * as the bytes a purge would free.
     */
    private static long totalFileLength(Context context, Collection<SDIDbeCacheTrack> cacheTracks) {
        long sum = 0;
        for (SDIDbeCacheTrack cacheTrack : cacheTracks) {
            File f = cacheTrack.getFile(context);
            sum = sum + f.length();
        }
        return sum;
    }

    /**
     * The offset is cut to whole seconds before being added, and a negative value moves the date
     * back. For example, -30*60*1000 ms becomes -1800 s and -2*24*60*60*1000 ms becomes -172800 s.
     */
    private static Date addSeconds(Date date, long milliseconds)
    {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.SECOND, (int) (milliseconds / 1000));
        return cal.getTime();
    }

    // STREAM tracks that also exist as a complete DOWNLOAD copy
    private static List<SDIDbeCacheTrack> getStreamTracksWithDownloadCopy(Context c, SQLiteDatabase database, JSATypedDbBase<SDIDbeCacheTrack> db, List<SDIDbeCacheTrack> ignore) {

        // Each column is aliased to its own table name so that loadItemsFromCursor can read the
        // joined result like a plain sdicachetrack row.
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT ");
        sb.append("primarycachetrack.sdicachetrack_id AS sdicachetrack_id, ");
        sb.append("primarycachetrack.sdicachetrack_external_id AS sdicachetrack_external_id, ");
        sb.append("primarycachetrack.sdicachetrack_format_id AS sdicachetrack_format_id, ");
        sb.append("primarycachetrack.sdicachetrack_track_source AS sdicachetrack_track_source, ");
        sb.append("primarycachetrack.sdicachetrack_cache_state AS sdicachetrack_cache_state, ");
        sb.append("primarycachetrack.sdicachetrack_content_length_bytes AS sdicachetrack_content_length_bytes, ");
        sb.append("primarycachetrack.sdicachetrack_local_filename AS sdicachetrack_local_filename, ");
        sb.append("primarycachetrack.sdicachetrack_last_access_timestamp AS sdicachetrack_last_access_timestamp, ");
        sb.append("primarycachetrack.sdicachetrack_last_access_timestamp_unix AS sdicachetrack_last_access_timestamp_unix, ");
        sb.append("primarycachetrack.sdicachetrack_storage_folder_id AS sdicachetrack_storage_folder_id ");
        sb.append("FROM sdicachetrack AS primarycachetrack ");
        sb.append("WHERE ");
        sb.append("primarycachetrack.sdicachetrack_track_source = \"" + SDIDbeCacheTrack.TrackSource.STREAM.toString() + "\" ");

        sb.append("AND ");
        sb.append("( ");
        // This correlated subquery counts rows with the same external id that are COMPLETE
        // DOWNLOAD copies; a count other than zero keeps the STREAM row as redundant.
        sb.append("SELECT COUNT(*) ");
        sb.append("FROM sdicachetrack AS upgradecachetrack ");
        sb.append("WHERE upgradecachetrack.sdicachetrack_external_id = primarycachetrack.sdicachetrack_external_id ");
        sb.append("AND upgradecachetrack.sdicachetrack_track_source = \"" + SDIDbeCacheTrack.TrackSource.DOWNLOAD.toString() + "\" ");
        sb.append("AND upgradecachetrack.sdicachetrack_cache_state = \"" + SDIDbeCacheTrack.CacheState.COMPLETE.toString() + "\" ");
        sb.append(") != 0");


        // The enum values are written straight into the SQL, so no bind arguments are passed.
        Cursor cursor = database.rawQuery(sb.toString(), new String[0]);

        List<SDIDbeCacheTrack> cacheTracks = db.loadItemsFromCursor(cursor, database, true, true);

        // Tracks in the ignore list, such as those queued for streaming, are left out.
        List<SDIDbeCacheTrack> results = JSAArrayUtil.filter(cacheTracks, new JSAFilterUtil.ExcludeFilterFunction(ignore));

        // Sorted by last access, ascending, so the least recently used tracks come first.
        Collections.sort(results, new LastTimestampComparator());
        return results;
    }

    /**
     * Selects PREVIEW rows of any cache state, with queryLimit passed through to the query, and
     * keeps those not ignored and last accessed more than 30 minutes ago, oldest first.
     */
    private static List<SDIDbeCacheTrack> getStalePreviewTracks(Context c, SQLiteDatabase database, JSATypedDbBase<SDIDbeCacheTrack> db, List<SDIDbeCacheTrack> ignore, int queryLimit) {

        List<SDIDbeCacheTrack> allPreviewTracks = db.getSelectedItems("sdicachetrack_track_source = ? ", new String[]{SDIDbeCacheTrack.TrackSource.PREVIEW.toString()}, database, false, true, null, queryLimit);

        List<SDIDbeCacheTrack> filteredPreviewTracks = JSAArrayUtil.filter(allPreviewTracks, new JSAFilterUtil.ExcludeFilterFunction(ignore));

        // not accessed within the last 30 minutes
        List<SDIDbeCacheTrack> oldPreviewTracks = JSAArrayUtil.filter(filteredPreviewTracks, new NotAccessedSinceFilter(addSeconds(new Date(), -30*60*1000)));


        Collections.sort(oldPreviewTracks, new LastTimestampComparator());
        return oldPreviewTracks;
    }

    /**
     * The LinkedHashSet keeps the order in which groups are added and drops a track that appears
     * in more than one group. With includeIncomplete false, as getTracksToClean passes, the order
     * is stale previews, then stale incomplete tracks, then stale complete streams, each group
     * sorted oldest first.
     */
    private static List<SDIDbeCacheTrack> getCleanableTracks(Context c, SQLiteDatabase database, JSATypedDbBase<SDIDbeCacheTrack> db, List<SDIDbeCacheTrack> ignore, int queryLimit, boolean includeIncomplete) {

        Set<SDIDbeCacheTrack> result = new LinkedHashSet<SDIDbeCacheTrack>();

        // The duplicate groups are added only on request, because getTracksToClean has already put
        // them into its own result.
        if (includeIncomplete) {
            result.addAll(getStreamTracksWithDownloadCopy(c, database, db, ignore));
        }

        if (includeIncomplete) {
            result.addAll(getDownloadTracksWithUpgrade(c, database, db, ignore));
        }

        result.addAll(getStalePreviewTracks(c, database, db, ignore, queryLimit));

        result.addAll(getStaleIncompleteTracks(c, database, db, ignore, queryLimit));

        result.addAll(getStaleCompleteTracks(c, database, db, ignore, queryLimit));

        return new ArrayList<SDIDbeCacheTrack>(result);
    }


    // complete PREVIEW tracks whose file no longer exists
    @VisibleForTesting
    public static List<SDIDbeCacheTrack> getMissingPreviewTracks(Context context, SQLiteDatabase database, JSATypedDbBase<SDIDbeCacheTrack> db, SDIStorageFolderStatePortal<?, ?> portal, int queryLimit) {
        // Returned empty, or partly filled, whenever the preview folder is unavailable. This keeps
        // an unmounted folder from making every file look missing.
        List<SDIDbeCacheTrack> missing = new ArrayList<SDIDbeCacheTrack>();


        if (!portal.isPreviewFolderAvailable()) {
            return missing;
        }


        // Only COMPLETE previews are checked, and at most queryLimit of them.
        List<SDIDbeCacheTrack> cacheTracks = db.getSelectedItems("sdicachetrack_track_source = ? AND sdicachetrack_cache_state = ?", new String[]{SDIDbeCacheTrack.TrackSource.PREVIEW.toString(),  SDIDbeCacheTrack.CacheState.COMPLETE.toString() }, database, false, true, null, queryLimit);


        for (SDIDbeCacheTrack cacheTrack : cacheTracks) {

            // Checked again for each row, so that a folder that goes away during the loop stops
            // the scan instead of marking the remaining rows missing.
            if (!portal.isPreviewFolderAvailable()) {
                return missing;
            }

            // file missing
            File f = cacheTrack.getFile(context);
            if (!f.exists()) {
                missing.add(cacheTrack);
            }
        }

        return missing;
    }


    public static List<SDIDbeCacheTrack> getTracksToClean(Context c, SQLiteDatabase database, JSATypedDbBase<SDIDbeCacheTrack> db, SDIStorageFolderStatePortal<?, ?> portal, List<SDIDbeCacheTrack> ignore, long internalStorageTotal, long internalStorageFree, long sdaTotal, int queryLimit) {


        // the cache may use at most half of the total space, or three quarters of the free plus used space
        long threshold = (long) Math.min(((float) internalStorageTotal * 50f/100), ((float)(internalStorageFree + sdaTotal) * 75f/100));

        // A LinkedHashSet, so a track found by several checks is deleted once, in the order it was
        // first found.
        Set<SDIDbeCacheTrack> result = new LinkedHashSet<SDIDbeCacheTrack>();


        // STREAM copies that also exist as complete DOWNLOAD copies
        List<SDIDbeCacheTrack> duplicateCandidates = getStreamTracksWithDownloadCopy(c, database, db, ignore);
        result.addAll(duplicateCandidates);

        // DOWNLOAD copies that also exist complete in an upgrade format
        List<SDIDbeCacheTrack> justForUpgradeTrackCandidates = getDownloadTracksWithUpgrade(c, database, db, ignore);
        result.addAll(justForUpgradeTrackCandidates);

        // space freed by purging the duplicated tracks
        long usedInternalStorage = totalFileLength(c, result);


        // handle missing tracks for all sources
        result.addAll(getMissingPreviewTracks(c, database, db, portal, queryLimit));
        result.addAll(getMissingStreamTracks(c, database, db, portal, queryLimit));
        result.addAll(getMissingDownloadTracks(c, database, db, portal, queryLimit));
        result.addAll(getMissingCatalogTracks(c, database, db, portal, queryLimit));


        // are we over the disk usage threshold?
        if (sdaTotal <= threshold) {
            // no we are fine
            return new ArrayList<SDIDbeCacheTrack>(result);

        } else {

            // project disk storage i.e. how much is left after purging duplicated tracks
            long projectedDiskUsage = sdaTotal - usedInternalStorage;
            if (projectedDiskUsage <= threshold) {
                // the projected disk usage is good
                return new ArrayList<SDIDbeCacheTrack>(result);

            } else {

                // project storage needs to be further pruned, allowing INCOMPLETE, PREVIEW and stale STREAM tracks to be paged out
                long bytesToFree = projectedDiskUsage - threshold;

                // false keeps the duplicate groups out, because they are already in result and
                // their size is already counted.
                List<SDIDbeCacheTrack> cleanableCandidates = getCleanableTracks(c, database, db, ignore, queryLimit, false);
                for (SDIDbeCacheTrack cleanableCandidate : cleanableCandidates) {

                    // The check runs before each track, so the last track added can overshoot.
                    // Freeing 0.5e9 with candidates of 0.3e9 and 0.4e9 takes both, and the loop
                    // then stops at -0.2e9.
                    if (bytesToFree <= 0) {
                        break;
                    }

                    // size of track
                    File f = cleanableCandidate.getFile(c);
                    // A null file counts as zero bytes but is still marked for cleaning.
                    long thisLength = f == null ? 0l : f.length();


                    // A track already in result is not added twice, and its length is not
                    // subtracted again.
                    if (result.add(cleanableCandidate)) {
                        bytesToFree = bytesToFree - thisLength;
                    }
                }

                return new ArrayList<SDIDbeCacheTrack>(result);

            }
        }

    }

    @Override
    public Boolean runJob(Context context, Bundle jobData, Handler cancellable) throws Exception {

        SQLiteDatabase database = SDIApplication.getDatabaseHelper().getWritableDatabase();
        // getInstance can return null when no stream service is running; the ignore list is then
        // empty.
        SDIStreamService s = SDIStreamService.getInstance();
        List<SDIStreamService.Streamable> queued;
        if (s != null) {
            queued = s.getStreamables();
        } else {
            queued = new ArrayList<SDIStreamService.Streamable>();
        }

        // cache tracks queued in the stream service are never cleaned
        List<SDIDbeCacheTrack> ignore = JSAArrayUtil.map(queued, new JSAArrayUtil.MapFunction<SDIStreamService.Streamable, SDIDbeCacheTrack>() {
            @Override
            public SDIDbeCacheTrack map(SDIStreamService.Streamable streamable) {
                if (!(streamable instanceof SDIStreamService.CacheTrackStreamable)) {
                    return null;
                }

                return ((SDIStreamService.CacheTrackStreamable) streamable).getCacheTrack();
            }
        });

        File internalStorage = SDIHelper.getInternalStorageFolder(context);
        // Total, free and used space of the internal storage folder become the threshold inputs
        // and the current usage in getTracksToClean.
        long totalTotal = JSAFileUtil.getTotalSpace(internalStorage);
        long totalFree = JSAFileUtil.getFreeSpace(internalStorage);
        long sdaTotal = JSAFileUtil.getUsedSpace(internalStorage);

        // The application model is cast to the storage-folder portal that the missing-file checks
        // use.
        return cleanCache(context, database, SDIApplication.getDatabaseHelper().getTypedDb(SDIDbeCacheTrack.class), (SDIStorageFolderStatePortal) SDIApplication.getApplicationModel(), ignore, totalTotal, totalFree, sdaTotal);
    }

    public static boolean cleanCache(Context context, SQLiteDatabase database, JSATypedDbBase<SDIDbeCacheTrack> cacheTrackDb, SDIStorageFolderStatePortal<?, ?> portal, List<SDIDbeCacheTrack> ignore, long internalStorageTotal, long internalStorageFree, long sdaTotal) {



        // Created before the transaction so it can collect the affected tracks while rows are
        // deleted.
        SDIUpdateTrackCacheStateJob.OptimisedUpdater optimisedUpdater = new SDIUpdateTrackCacheStateJob.OptimisedUpdater(context, database);

        // Only the row deletions are covered. Files removed from disk are not restored if the
        // transaction rolls back.
        database.beginTransaction();
        try {
            // The limit of 10 caps the rows each query that takes a queryLimit reads in one run.
            List<SDIDbeCacheTrack> tracks = getTracksToClean(context, database, cacheTrackDb, portal, ignore, internalStorageTotal, internalStorageFree, sdaTotal, 10);

            for (SDIDbeCacheTrack cacheTrack : tracks) {

                File f = cacheTrack.getFile(context);
                // The short-circuit means delete() is tried only on a file that exists. A null or
                // already missing file counts as deleted, so its row still goes. If delete()
                // fails, the row stays and can be tried again on a later run.
                boolean deleted = f == null || !f.exists() || f.delete();

                if (deleted) {

                    // The removed path is passed to the media scanner so its index can catch up
                    // with the file system.
                    JSASimpleMediaScanner.scanFiles(context, new File[] { f });

                    // The row is deleted only after its file is known to be gone, so no row is
                    // left pointing at a deleted file.
                    cacheTrackDb.deleteItem(cacheTrack, database);

                    SDITrack track = cacheTrack.getTrack();
                    // Rows without a linked track are deleted without a state update.
                    if (track != null) {
                        optimisedUpdater.addTrack(track);
                    }

                }
            }

            // Without this call, endTransaction would roll back every row deletion made in the
            // loop.
            database.setTransactionSuccessful();

        } finally {
            database.endTransaction();
        }

        // Flushed only after the transaction has ended, releases first and then artists, so these
        // updates run outside it.
        optimisedUpdater.flushReleases();
        optimisedUpdater.flushArtists();

        return true;
    }

    // DOWNLOAD tracks that also exist as a complete DOWNLOAD copy in an upgrade format
    private static List<SDIDbeCacheTrack> getDownloadTracksWithUpgrade(Context c, SQLiteDatabase database, JSATypedDbBase<SDIDbeCacheTrack> db, List<SDIDbeCacheTrack> ignore) {

        StringBuilder sb = new StringBuilder();

        SDIFormat[] formats = SDIDownloadTrackJob.getDownloadFormats(database);
        // Builds one placeholder per format for the IN clause; for example, three formats give
        // three question marks separated by commas.
        String comatosedQuestionMarks = JSAStringUtil.repeat("?", ", ", formats.length);
        List<String> formatIds = JSAArrayUtil.mapArray(formats, new JSAArrayUtil.MapFunction<SDIFormat, String>() {
            @Override
            public String map(SDIFormat format) {
                return Long.toString(format.getDbId());
            }
        });

        SDIFormat[] upgradeFormats = SDIDownloadTrackJob.getHighQualityFormats(database);
        String comatosedUpgradeQuestionMarks = JSAStringUtil.repeat("?", ", ", upgradeFormats.length);
        List<String> upgradeFormatIds = JSAArrayUtil.mapArray(upgradeFormats, new JSAArrayUtil.MapFunction<SDIFormat, String>() {
            @Override
            public String map(SDIFormat format) {
                return Long.toString(format.getDbId());
            }
        });

        sb.append("SELECT ");
        sb.append("primarycachetrack.sdicachetrack_id AS sdicachetrack_id, ");
        sb.append("primarycachetrack.sdicachetrack_external_id AS sdicachetrack_external_id, ");
        sb.append("primarycachetrack.sdicachetrack_format_id AS sdicachetrack_format_id, ");
        sb.append("primarycachetrack.sdicachetrack_track_source AS sdicachetrack_track_source, ");
        sb.append("primarycachetrack.sdicachetrack_cache_state AS sdicachetrack_cache_state, ");
        sb.append("primarycachetrack.sdicachetrack_content_length_bytes AS sdicachetrack_content_length_bytes, ");
        sb.append("primarycachetrack.sdicachetrack_local_filename AS sdicachetrack_local_filename, ");
        sb.append("primarycachetrack.sdicachetrack_last_access_timestamp AS sdicachetrack_last_access_timestamp, ");
        sb.append("primarycachetrack.sdicachetrack_last_access_timestamp_unix AS sdicachetrack_last_access_timestamp_unix, ");
        sb.append("primarycachetrack.sdicachetrack_storage_folder_id AS sdicachetrack_storage_folder_id ");
        sb.append("FROM sdicachetrack AS primarycachetrack ");
        sb.append("WHERE ");
        sb.append("primarycachetrack.sdicachetrack_track_source = \"" + SDIDbeCacheTrack.TrackSource.DOWNLOAD.toString() + "\" ");

        sb.append("AND ");
        // The primary row must be in one of the download formats.
        sb.append("primarycachetrack.sdicachetrack_format_id IN ( " + comatosedQuestionMarks + ") ");

        sb.append("AND ");
        sb.append("( ");
        sb.append("SELECT COUNT(*) ");
        sb.append("FROM sdicachetrack AS upgradecachetrack ");
        sb.append("WHERE upgradecachetrack.sdicachetrack_external_id = primarycachetrack.sdicachetrack_external_id ");
        sb.append("AND upgradecachetrack.sdicachetrack_track_source = \"" + SDIDbeCacheTrack.TrackSource.DOWNLOAD.toString() + "\" ");
        sb.append("AND upgradecachetrack.sdicachetrack_cache_state = \"" + SDIDbeCacheTrack.CacheState.COMPLETE.toString() + "\" ");
        // The matching copy must be in one of the high-quality formats.
        sb.append("AND upgradecachetrack.sdicachetrack_format_id IN ( " + comatosedUpgradeQuestionMarks + ") ");
        sb.append(") != 0");


        // The arguments must follow the order of the placeholders in the SQL: download format ids
        // first, then upgrade format ids.
        List<String> args = new ArrayList<String>();
        args.addAll(formatIds);
        args.addAll(upgradeFormatIds);
        String[] selectionArgs = JSAArrayUtil.toArray(args, String.class);

        Cursor cursor = database.rawQuery(sb.toString(), selectionArgs);



        List<SDIDbeCacheTrack> cacheTracks = db.loadItemsFromCursor(cursor, database, true, true);

        List<SDIDbeCacheTrack> results = JSAArrayUtil.filter(cacheTracks, new JSAFilterUtil.ExcludeFilterFunction(ignore));

        Collections.sort(results, new LastTimestampComparator());
        return results;
    }

    /**
     * Selects INCOMPLETE rows from either STREAM or DOWNLOAD, keeps those not ignored and last
     * accessed more than 30 minutes ago, and sorts them oldest first. queryLimit is not passed to
     * this query.
     */
    private static List<SDIDbeCacheTrack> getStaleIncompleteTracks(Context c, SQLiteDatabase database, JSATypedDbBase<SDIDbeCacheTrack> db, List<SDIDbeCacheTrack> ignore, int queryLimit) {


        List<SDIDbeCacheTrack> allPreviewTracks = db.getSelectedItems("sdicachetrack_track_source IN (?, ?) AND sdicachetrack_cache_state = ?", new String[]{SDIDbeCacheTrack.TrackSource.STREAM.toString(), SDIDbeCacheTrack.TrackSource.DOWNLOAD.toString(), SDIDbeCacheTrack.CacheState.INCOMPLETE.toString()}, database, true);

        List<SDIDbeCacheTrack> filteredPreviewTracks = JSAArrayUtil.filter(allPreviewTracks, new JSAFilterUtil.ExcludeFilterFunction(ignore));

        // not accessed within the last 30 minutes
        List<SDIDbeCacheTrack> oldPreviewTracks = JSAArrayUtil.filter(filteredPreviewTracks, new NotAccessedSinceFilter(addSeconds(new Date(), -30*60*1000)));


        Collections.sort(oldPreviewTracks, new LastTimestampComparator());
        return oldPreviewTracks;
    }

    // complete STREAM tracks whose file no longer exists
    @VisibleForTesting
    public static List<SDIDbeCacheTrack> getMissingStreamTracks(Context context, SQLiteDatabase database, JSATypedDbBase<SDIDbeCacheTrack> db, SDIStorageFolderStatePortal<?, ?> portal, int queryLimit) {
        List<SDIDbeCacheTrack> missing = new ArrayList<SDIDbeCacheTrack>();

        if (!portal.isStreamFolderAvailable()) {
            return missing;
        }

        // An IncompatibleClassChangeError raised in the query or loop is logged to Crashlytics,
        // and the rows found so far are returned.
        try {

            List<SDIDbeCacheTrack> cacheTracks = db.getSelectedItems("sdicachetrack_track_source = ? AND sdicachetrack_cache_state = ?", new String[]{SDIDbeCacheTrack.TrackSource.STREAM.toString(), SDIDbeCacheTrack.CacheState.COMPLETE.toString()}, database, false, true, null, queryLimit);


            for (SDIDbeCacheTrack cacheTrack : cacheTracks) {

                // Checked again for each row, so a stream folder that becomes unavailable during
                // the loop ends the scan early.
                if (!portal.isStreamFolderAvailable()) {
                    return missing;
                }

                // file missing
                File f = cacheTrack.getFile(context);
                if (!f.exists()) {
                    missing.add(cacheTrack);
                }
            }

        } catch (IncompatibleClassChangeError icce) {
            Crashlytics.logException(icce);
        }
        return missing;
    }



    /**
     * Selects COMPLETE STREAM rows, keeps those not ignored and not accessed in the last two days,
     * and sorts them oldest first. queryLimit is not passed to this query.
     */
    private static List<SDIDbeCacheTrack> getStaleCompleteTracks(Context c, SQLiteDatabase database, JSATypedDbBase<SDIDbeCacheTrack> db, List<SDIDbeCacheTrack> ignore, int queryLimit) {

        List<SDIDbeCacheTrack> allPreviewTracks = db.getSelectedItems("sdicachetrack_track_source = ? AND sdicachetrack_cache_state = ?", new String[]{SDIDbeCacheTrack.TrackSource.STREAM.toString(), SDIDbeCacheTrack.CacheState.COMPLETE.toString()}, database, true);

        List<SDIDbeCacheTrack> filteredPreviewTracks = JSAArrayUtil.filter(allPreviewTracks, new JSAFilterUtil.ExcludeFilterFunction(ignore));

        // not accessed within the last two days
        List<SDIDbeCacheTrack> oldPreviewTracks = JSAArrayUtil.filter(filteredPreviewTracks, new NotAccessedSinceFilter(addSeconds(new Date(), -2*24*60*60*1000)));

        Collections.sort(oldPreviewTracks, new LastTimestampComparator());
        return oldPreviewTracks;
    }


    // complete DOWNLOAD tracks whose local file no longer exists
    @VisibleForTesting
    public static List<SDIDbeCacheTrack> getMissingDownloadTracks(Context context, SQLiteDatabase database, JSATypedDbBase<SDIDbeCacheTrack> db, SDIStorageFolderStatePortal<?, ?> portal, int queryLimit) {
        List<SDIDbeCacheTrack> missing = new ArrayList<SDIDbeCacheTrack>();



        if (!portal.isDownloadFolderAvailable()) {
            return missing;
        }


        List<SDIDbeCacheTrack> cacheTracks = db.getSelectedItems("sdicachetrack_track_source = ? AND sdicachetrack_cache_state = ?", new String[]{SDIDbeCacheTrack.TrackSource.DOWNLOAD.toString(), SDIDbeCacheTrack.CacheState.COMPLETE.toString() }, database, false, true, null, queryLimit);


        for (SDIDbeCacheTrack cacheTrack : cacheTracks) {

            if (!portal.isDownloadFolderAvailable()) {
                return missing;
            }

            // file missing
            File f = cacheTrack.getFile(context);
            if (!f.exists()) {
                missing.add(cacheTrack);
            }
        }

        return missing;
    }


    // complete CATALOG tracks whose file no longer exists
    @VisibleForTesting
    public static List<SDIDbeCacheTrack> getMissingCatalogTracks(Context context, SQLiteDatabase database, JSATypedDbBase<SDIDbeCacheTrack> db, SDIStorageFolderStatePortal<?, ?> portal, int queryLimit) {
        List<SDIDbeCacheTrack> missing = new ArrayList<SDIDbeCacheTrack>();

        if (!portal.isCatalogFolderAvailable()) {
            return missing;
        }


        List<SDIDbeCacheTrack> cacheTracks = db.getSelectedItems("sdicachetrack_track_source = ? AND sdicachetrack_cache_state = ?", new String[]{SDIDbeCacheTrack.TrackSource.CATALOG.toString(),  SDIDbeCacheTrack.CacheState.COMPLETE.toString() }, database, false, true, null, queryLimit);

        for (SDIDbeCacheTrack cacheTrack : cacheTracks) {

            if (!portal.isCatalogFolderAvailable()) {
                return missing;
            }

            // file missing
            File f = cacheTrack.getFile(context);
            if (!f.exists()) {
                missing.add(cacheTrack);
            }
        }

        return missing;
    }


    @Override
    public Boolean onJobError(Context c, Bundle jobData, Exception e, Handler cancellable) {
        SDIApplication.isDebugMode();
        // Reports the failure through a debug toast and the error log, then returns null rather
        // than a Boolean result.
        JSAShowDebugToastRunnable.showToast(c, "problem in " + this.getClass().getSimpleName(), Toast.LENGTH_LONG);
        JSALogUtil.logError("problem in " + this.getClass().getSimpleName(), e, SDISpringCleanCacheTracksJob.class);
        return null;
    }


    /**
     * Accepts a track only when its last access is strictly before the cutoff.
     */
    private static class NotAccessedSinceFilter implements JSAArrayUtil.FilterFunction<SDIDbeCacheTrack> {

        private final Date cutoff;

        private NotAccessedSinceFilter(Date cutoff) {
            this.cutoff = cutoff;
        }

        @Override
        public boolean accept(SDIDbeCacheTrack cacheTrack) {
            return cacheTrack.getLastAccessTimestamp().before(cutoff);
        }
    }


    /**
     * Orders tracks by last access, ascending, so the oldest come first.
     */
    private static class LastTimestampComparator implements Comparator<SDIDbeCacheTrack> {

        public int compareLastAccess(SDIDbeCacheTrack lhs, SDIDbeCacheTrack rhs) {
            return lhs.getLastAccessTimestamp().compareTo(rhs.getLastAccessTimestamp());
        }

        @Override
        public int compare(SDIDbeCacheTrack lhs, SDIDbeCacheTrack rhs) {
            return compareLastAccess(lhs, rhs);
        }
    }

}
