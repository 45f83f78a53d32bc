/*
 * Removes cached audio files for preview, stream and incomplete download tracks, skipping any the
 * stream service is currently serving. runJob calls performUpdate, which collects those exclusions
 * with toCacheTracks and hands them to clearCacheTracks. clearCacheTracks picks rows with
 * findTracksToClear and deletes each file and its row inside one transaction. Affected tracks then
 * go to the cache-state updater, and the stream cache folder can optionally be swept. Errors go to
 * reportError.
 */
package uk.co.braratra.android.library.eo.filesystem.job;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import nz.co.jsalibrary.android.background.JSABackgroundJob;
import nz.co.jsalibrary.android.database.JSATypedDbBase;
import nz.co.jsalibrary.android.runnable.JSAShowDebugToastRunnable;
import nz.co.jsalibrary.android.util.JSAArrayUtil;
import nz.co.jsalibrary.android.util.JSAFilterUtil;
import nz.co.jsalibrary.android.util.JSALogUtil;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.SDIHelper;
import uk.co.braratra.android.library.eo.SDITrack;
import uk.co.braratra.android.library.eo.database.job.SDIUpdateTrackCacheStateJob;
import uk.co.braratra.android.library.eo.database.model.SDIDbeCacheTrack;
import uk.co.braratra.android.library.stream.SDIStreamService;

public class SDIClearCacheTracksJob extends JSABackgroundJob.SimpleBackgroundJob<Boolean> {
    /**
     * The "empty_stream_folder" key must match the one read in performUpdate.
     */
    public static Bundle createArgs(boolean isEmptyFolder) {
        Bundle args = new Bundle();
        args.putBoolean("empty_stream_folder", isEmptyFolder);
        return args;
    }

    @Override // nz.co.jsalibrary.android.background.JSABackgroundJob.SimpleBackgroundJob
    public Boolean runJob(Context context, Bundle args, Handler requestingHandler) throws Exception {
        return performUpdate(context, args, requestingHandler);
    }

    @Override // nz.co.jsalibrary.android.background.JSABackgroundJob.SimpleBackgroundJob
    public Boolean onJobError(Context context, Bundle args, Exception exception, Handler requestingHandler) {
        return reportError(context, args, exception, requestingHandler);
    }

    public Boolean performUpdate(final Context context, Bundle args, Handler queueingHandler) throws Exception {
        List<SDIStreamService.Streamable> cacheTracks;
        SQLiteDatabase writable = SDIApplication.getDatabaseHelper().getWritableDatabase();
        boolean isEmptyFolder = args.getBoolean("empty_stream_folder");
        SDIStreamService streamService = SDIStreamService.getInstance();
        // Without a running stream service nothing is excluded. An empty list is used because
        // clearCacheTracks throws on null.
        if (streamService != null) {
            cacheTracks = streamService.getStreamables();
        } else {
            cacheTracks = new ArrayList<>();
        }
        List<SDIDbeCacheTrack> stillOnLan = toCacheTracks(cacheTracks);
        return clearCacheTracks(context, writable, SDIApplication.getDatabaseHelper().getTypedDb(SDIDbeCacheTrack.class), stillOnLan, isEmptyFolder);
    }

    public static List<SDIDbeCacheTrack> toCacheTracks(List<SDIStreamService.Streamable> streamables) {
        return JSAArrayUtil.map(streamables, new JSAArrayUtil.MapFunction<SDIStreamService.Streamable, SDIDbeCacheTrack>() {
            @Override
            public SDIDbeCacheTrack map(SDIStreamService.Streamable streamable) {
                // Streamables that are not cache-track backed map to null, so the exclusion list
                // can hold nulls. The file mapping in clearCacheTracks checks for them.
                if (!(streamable instanceof SDIStreamService.CacheTrackStreamable)) {
                    return null;
                }
                return ((SDIStreamService.CacheTrackStreamable) streamable).getCacheTrack();
            }
        });
    }

    public static boolean clearCacheTracks(final Context context, SQLiteDatabase writable, JSATypedDbBase<SDIDbeCacheTrack> cacheTrackDatabase, List<SDIDbeCacheTrack> exclusions, boolean isEmptyFolder) {
        if (cacheTrackDatabase == null || exclusions == null) {
            throw new IllegalArgumentException();
        }
        // This set is only filled when the folder sweep is requested. It lists files the sweep
        // must leave alone.
        Set<File> filesToKeep = new HashSet<>();
        // The updater only gathers tracks inside the loop. Its flushes run after the transaction
        // has ended.
        SDIUpdateTrackCacheStateJob.OptimisedUpdater optimisedUpdater = new SDIUpdateTrackCacheStateJob.OptimisedUpdater(context, writable);
        writable.beginTransaction();
        try {
            for (SDIDbeCacheTrack cacheTrack : findTracksToClear(context, writable, cacheTrackDatabase, exclusions)) {
                File trackFile = cacheTrack.getFile(context);
                // Deletion counts as done when there is no file, the file is already gone, or
                // delete() succeeds. Only then is the row removed, so a file that could not be
                // deleted keeps its row and will be selected again by a later run.
                boolean deleteSuccessful = trackFile == null || !trackFile.exists() || trackFile.delete();
                if (!deleteSuccessful) {
                    // An undeletable file is recorded so the folder sweep does not try to delete
                    // it again.
                    if (isEmptyFolder && trackFile != null) {
                        filesToKeep.add(trackFile);
                    }
                } else {
                    cacheTrackDatabase.deleteItem(cacheTrack, writable);
                    SDITrack clearedTrack = cacheTrack.getTrack();
                    if (clearedTrack != null) {
                        optimisedUpdater.addTrack(clearedTrack);
                    }
                }
            }
            writable.setTransactionSuccessful();
        } finally {
            // If the loop throws, setTransactionSuccessful is skipped and ending the transaction
            // rolls back the row deletions.
            writable.endTransaction();
        }
        // These flushes, releases first and then artists, run only when the loop finished without
        // an exception, because an exception leaves the method at the finally block.
        optimisedUpdater.flushReleases();
        optimisedUpdater.flushArtists();
        if (isEmptyFolder) {
            // Files of tracks that are still being streamed are added so the sweep keeps them.
            filesToKeep.addAll(JSAArrayUtil.map(exclusions, new JSAArrayUtil.MapFunction<SDIDbeCacheTrack, File>() {
                @Override
                public File map(SDIDbeCacheTrack cacheTrack2) {
                    return cacheTrack2 == null ? null : cacheTrack2.getFile(context);
                }
            }));
            File streamFolder = SDIHelper.getStreamCacheDir(context);
            // A missing folder gives an empty array, so the sweep does nothing.
            File[] files = streamFolder.exists() ? streamFolder.listFiles() : new File[0];
            for (File file : files) {
                // File equality compares paths. A kept file is only spared when getFile produces
                // the same path form that listFiles returns.
                if (!filesToKeep.contains(file)) {
                    file.delete();
                }
            }
        }
        // Success is always true here; failures reach the caller as exceptions instead.
        return true;
    }

    public static List<SDIDbeCacheTrack> findTracksToClear(Context context, SQLiteDatabase writable, JSATypedDbBase<SDIDbeCacheTrack> cacheTrackDatabase, List<SDIDbeCacheTrack> exclusions) {
        if (context == null || writable == null || cacheTrackDatabase == null || exclusions == null) {
            throw new IllegalArgumentException();
        }
        // Selects rows whose source is PREVIEW or STREAM, or DOWNLOAD with cache state INCOMPLETE.
        // A DOWNLOAD row in any other state is never cleared. Exclusions are then filtered out of
        // the result.
        return JSAArrayUtil.filter(cacheTrackDatabase.getSelectedItems("sdicachetrack_track_source = \"" + SDIDbeCacheTrack.TrackSource.PREVIEW.toString() + "\" OR sdicachetrack_track_source = \"" + SDIDbeCacheTrack.TrackSource.STREAM.toString() + "\" OR (sdicachetrack_track_source = \"" + SDIDbeCacheTrack.TrackSource.DOWNLOAD.toString() + "\" AND sdicachetrack_cache_state = \"" + SDIDbeCacheTrack.CacheState.INCOMPLETE + "\")", new String[0], writable, true), new JSAFilterUtil.ExcludeFilterFunction(exclusions));
    }

    public Boolean reportError(Context context, Bundle args, Exception exception, Handler queueingHandler) {
        SDIApplication.isDebugMode();
        JSAShowDebugToastRunnable.showToast(context, "error in " + getClass().getSimpleName(), 1);
        JSALogUtil.logError("error in " + getClass().getSimpleName(), exception, new Class[]{SDIClearCacheTracksJob.class});
        // Returning null on error separates this result from the true returned on success.
        return null;
    }
}
