/*
 * Mirrors the device's MediaStore music into the app's library database as records with file type
 * 1. updateFromSdCard drives the work: it queries MediaStore for music outside the app's download
 * folder and, when forced or when isLibraryUnchanged finds a difference, hands the cursor to
 * pruneMissingMedia. That method runs processTrack on each row to insert or update the release,
 * artists, links and track, collecting the local ids it touched. Type-1 releases, artists and
 * tracks whose ids were not collected are then deleted in three passes, and removed tracks are
 * reported to the player service. The one cursor from queryLocalTracks is shared by these steps,
 * and each step that walks it first calls moveToFirst.
 */
package uk.co.braratra.android.library.service;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import nz.co.jsalibrary.android.broadcast.JSABroadcastSender;
import nz.co.jsalibrary.android.util.JSALogUtil;
import nz.co.jsalibrary.android.util.JSAObjectUtil;

import uk.co.braratra.android.library.R;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.SDIHelper;
import uk.co.braratra.android.library.download.SDICoverHelper;
import uk.co.braratra.android.library.eo.SDIArtist;
import uk.co.braratra.android.library.eo.SDIRelease;
import uk.co.braratra.android.library.eo.SDIReleaseArtist;
import uk.co.braratra.android.library.eo.SDITrack;
import uk.co.braratra.android.library.eo.SDITrackArtist;
import uk.co.braratra.android.library.eo.SDITrackFormat;
import uk.co.braratra.android.library.eo.server.job.SDIDownloadTrackJob;

/**
 * updateFromSdCard is the only public entry point, and it can throw InterruptedException between
 * rows once the calling thread is interrupted.
 */
public final class SDILocalTrackUpdater {
    //region Constructor
    public SDILocalTrackUpdater(@NonNull final Context context,
                                @NonNull final SQLiteDatabase database) {
        // Only stores the references; no query or write happens until updateFromSdCard is called.
        this.context = context;
        this.database = database;
    }
    //endregion

    //region SD Card
    private Cursor queryLocalTracks(final Context context) {
        final ContentResolver cr = context.getContentResolver();
        // Keeps only rows that MediaStore marks as music; the single ? is bound to a LIKE pattern
        // built from the download folder path below.
        final String filter = new String(MediaStore.Audio.AudioColumns.IS_MUSIC + "!=0 AND " +
                MediaStore.Audio.AudioColumns.DATA + " NOT LIKE ?");
        final File fileStoragePath = SDIDownloadTrackJob.getDownloadFolder(context);
        String storagePath = fileStoragePath.getAbsolutePath();

        // exclude the app's own download folder
        int firstSeparator = storagePath.indexOf(File.separator);
        // The path is cut after its first separator and wrapped in % wildcards, so it can match
        // anywhere inside DATA; for an absolute path /a/downloads, firstSeparator is 0 and the
        // bound pattern is %a/downloads%.
        String fileName = String.format("%s%s%s", "%", storagePath.substring(firstSeparator + 1), "%");

        final String where = filter;
        final String[] whereVal = {fileName};

        // The projection must list every column later read by name, because processTrack,
        // isLibraryUnchanged, getAlbumArtistName and saveReleaseCover look columns up with
        // getColumnIndex on this cursor; the title sort sets the order in which tracks are
        // processed.
        return cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                // projection
                new String[]{
                        MediaStore.Audio.AudioColumns._ID,
                        MediaStore.Audio.AudioColumns.TITLE,
                        MediaStore.Audio.AudioColumns.ARTIST,
                        MediaStore.Audio.AudioColumns.ARTIST_ID,
                        MediaStore.Audio.AudioColumns.ALBUM,
                        MediaStore.Audio.AudioColumns.ALBUM_ID,
                        MediaStore.Audio.Media.MIME_TYPE,
                        MediaStore.Audio.Media.DATE_MODIFIED,
                        MediaStore.Audio.AudioColumns.DATA,
                        MediaStore.Audio.AudioColumns.TRACK,
                        MediaStore.Audio.AudioColumns.DURATION
                },

                // where
                where,
                // where values
                whereVal,
                // sort
                MediaStore.Audio.AudioColumns.TITLE + " ASC");
    }

    /**
     * Returns a cursor over the album rows whose MediaStore id equals albumId, projected to the
     * art path and album artist; the caller must close it.
     */
    private Cursor queryAlbumArt(final Context context, final long albumId) {
        final ContentResolver cr = context.getContentResolver();
        final String filter = new String(MediaStore.Audio.Albums._ID + "=?");

        final String where = filter;
        final String[] whereVal = {String.valueOf(albumId)};

        return cr.query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                // projection
                new String[]{
                        MediaStore.Audio.Albums.ALBUM_ART,
                        MediaStore.Audio.Albums.ARTIST,
                },

                // where
                where,
                // where values
                whereVal,
                // sort
                null);
    }

    /**
     * Reads the album id from the current row of cur without moving that cursor, and returns the
     * album artist of the first matching album row, or null when no album matches; the album
     * cursor is closed on every path by the finally block.
     */
    private String getAlbumArtistName(final Context context, final Cursor cur) {
        Cursor cR = null;
        try {
            cR = queryAlbumArt(context, cur.getLong(cur.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM_ID)));
            if (cR.getCount() != 0) {
                cR.moveToFirst();
                return cR.getString(cR.getColumnIndex(MediaStore.Audio.Albums.ARTIST));
            }
        } finally {
            if (cR != null)
                cR.close();
        }
        return null;
    }

    /**
     * Returns the given artist when newArtistName is null, empty or already equal to its name;
     * otherwise it switches to the type-1 artist with that name, creating one when none exists.
     */
    private SDIArtist ensureArtistName(SDIArtist artist, String newArtistName) {
        final SQLiteDatabase jsaDb = SDIApplication.getDatabaseHelper().getWritableDatabase();

        if (newArtistName == null || newArtistName.length() == 0) {
            // do nothing, keep the given artist
        } else if (!(JSAObjectUtil.areEqual(artist.getName(), newArtistName))) {
            // look for an alternative by name
            SDIArtist tempArtist = SDIArtist.findByName(jsaDb, newArtistName, 1);
            if (tempArtist == null) {
                // create an alternative, and use that
                artist = new SDIArtist();
                // The new artist gets sdi id -1 instead of a MediaStore artist id, since only a
                // name is known here.
                artist.setFileType(1);
                artist.setName(newArtistName);
                artist.setSdiId(-1);
                artist.insert(jsaDb);
            } else {// use the alternative
                artist = tempArtist;
            }
        }
        //done, return what we have found
        return artist;
    }

    /**
     * The MediaStore album id is used as the release's sdi id, so all tracks of one album map to
     * the same release; albumName is applied only when the release is first created, so a renamed
     * album keeps its stored title.
     */
    private SDIRelease findOrCreateRelease(long albumId, String albumName) {
        final SQLiteDatabase jsaDb = SDIApplication.getDatabaseHelper().getWritableDatabase();
        SDIRelease release = SDIRelease.findBySdiId(jsaDb, albumId, 1);

        if (release == null) {
            release = new SDIRelease();
            release.setFileType(1);
            release.setSdiId(albumId);
            release.setTitle(albumName);
            release.insert(jsaDb);
        }
        return release;
    }

    /**
     * Clear the cover cache.
     */
    private void clearCoverCache() {
        String sdCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();

        try {
            File path = new File(sdCardPath + File.separator + SDIHelper.getStorageFolderName(context));
            // Cleanup goes ahead only when both the storage folder and its cover subfolder exist
            // and are writable; any exception thrown below ends the pass without reporting,
            // leaving the remaining files in place.
            if (!path.exists() || !path.canWrite()) {
                return;
            }

            path = new File(sdCardPath + File.separator + SDIHelper.getStorageFolderName(context) + File.separator + context.getString(R.string.cover_folder_name));
            if (!path.exists() || !path.canWrite()) {
                return;
            }

            String[] listOfFiles = path.list();
            for (int i = 0; i < listOfFiles.length; i++) {
                // Each listed name is rebuilt into a full path under the cover folder before its
                // first character is tested.
                path = new File(sdCardPath + File.separator + SDIHelper.getStorageFolderName(context) + File.separator +
                        context.getString(R.string.cover_folder_name) +
                        File.separator + listOfFiles[i]);
                // Only delete files whose name starts with 'L'
                if (path.getName().indexOf('L') == 0) {
                    path.delete();
                }
            }
        } catch (Exception e) {

        }
    }

    // Store the album art of the release as cover images
    private void saveReleaseCover(final Context context, final Cursor cur, final SDIRelease release) {

        final SQLiteDatabase jsaDb = SDIApplication.getDatabaseHelper().getWritableDatabase();

        Cursor cR = null;
        try {
            cR = queryAlbumArt(context, cur.getLong(cur.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM_ID)));
            Bitmap bmp = null;

            // Only the first album row is used; with no row, no cover is written and the release
            // is not changed.
            if (cR != null && cR.moveToFirst()) {
                String coverPathLarge = cR.getString(cR.getColumnIndex(MediaStore.Audio.Albums.ALBUM_ART));
                String coverPath = SDICoverHelper.getLargeCoverPath(context, release.getId());

                File coverLarge = new File(coverPath);
                int intMaxDim = SDIApplication.getCoverImageSize();
                String coverPathMedium = SDICoverHelper.getCoverPath(release.getId(), intMaxDim);
                File coverMedium = new File(coverPathMedium);

                // Covers are regenerated only when at least one of the two sizes is missing; when
                // both files exist the release is left untouched, even if MediaStore's art has
                // changed.
                if (!coverLarge.exists() || !coverMedium.exists()) {
                    if (coverPathLarge != null) {
                        // The MediaStore art path is saved on the release first, so the release
                        // points at the original art even if decoding or writing the scaled files
                        // fails.
                        release.setCoverPath(coverPathLarge);
                        release.update(jsaDb);
                        bmp = BitmapFactory.decodeFile(coverPathLarge);
                    }

                    if (bmp != null) {
                        // large cover
                        int intHdpiDim = SDICoverHelper.getLargeCoverDimension(context);
                        // Scaling to a square of intHdpiDim on each side ignores the aspect ratio;
                        // a 600 by 400 image also becomes intHdpiDim by intHdpiDim.
                        Bitmap bmpTmp = Bitmap.createScaledBitmap(bmp, intHdpiDim, intHdpiDim, false);
                        if (bmpTmp != null) {
                            try {
                                FileOutputStream fos = new FileOutputStream(coverPath);
                                try {
                                    // JPEG at quality 100; the stream is closed in finally even if
                                    // compress throws.
                                    bmpTmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                                } finally {
                                    fos.close();
                                }
                                Log.i("SDIU", "Added image: " + coverPath + ", for release: " + release.getTitle());
                                release.setCoverPath(coverPath);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        // medium cover
                        int intMdpiDim = SDICoverHelper.getCoverSize(intMaxDim);
                        // The medium side comes from getCoverSize applied to the same configured
                        // size that named coverPathMedium.
                        bmpTmp = Bitmap.createScaledBitmap(bmp, intMdpiDim, intMdpiDim, false);
                        if (bmpTmp != null) {
                            try {
                                FileOutputStream fos = new FileOutputStream(coverPathMedium);
                                try {
                                    bmpTmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                                } finally {
                                    fos.close();
                                }
                                // Cover paths set after writing are held only on this release
                                // object and are not saved here; they reach the database when
                                // processTrack later calls release.update, which it does when the
                                // track's file is newer than the release.
                                release.setCoverPath(coverPathMedium);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        } finally {
            if (cR != null && !cR.isClosed())
                cR.close();
        }
    }


    /**
     * Reports whether the type-1 tracks match the MediaStore rows one for one: the counts must be
     * equal and every MediaStore _ID must appear among the stored sdiid values.
     */
    private boolean isLibraryUnchanged(@NonNull final Cursor localFiles) {
        Cursor cursor = null;

        try {
            cursor = SDITrack.query(database, 1);

            // A false moveToFirst means the database holds no type-1 tracks, which falls through
            // to the final return.
            if (cursor.moveToFirst()) {

                int dbCount = cursor.getCount();
                int fileCount = 0;
                // fileCount stays 0 for an empty cursor; with 5 tracks stored and 4 files found,
                // the method returns false at the count test.
                if (localFiles.moveToFirst()) fileCount = localFiles.getCount();

                // perhaps tracks in the db have been removed?
                if (fileCount != dbCount)
                    return false;

                ArrayList<Long> arrMediaIds = new ArrayList<Long>();

                // first loop through db and store the library media ids for fast comparison
                while (!cursor.isAfterLast()) {
                    long mediaID = cursor.getLong(cursor.getColumnIndex("sdiid"));
                    arrMediaIds.add(mediaID);
                    cursor.moveToNext();
                }

                // now loop through all target files
                if (localFiles.moveToFirst()) {

                    while (!localFiles.isAfterLast()) {
                        long c = localFiles.getLong(localFiles.getColumnIndex(MediaStore.Audio.AudioColumns._ID));
                        // The first file id missing from the stored ids ends the check with false;
                        // stored ids 4 and 7 against file ids 4 and 9 fail on 9.
                        if (!arrMediaIds.contains(c))
                            return false;
                        localFiles.moveToNext();
                    }
                    return true;
                }
            }

            // We had no tracks in the db, so the library only counts as unchanged if there are no local files either
            return !localFiles.moveToFirst();
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
    }

    /**
     * Looks up the type-1 artist by MediaStore artist id, then by name, then creates one; an
     * artist found by name takes on the MediaStore id, so later rows with that id take the first,
     * id-only path.
     */
    private SDIArtist findOrCreateArtist(long artistId, String artistName) {
        final SQLiteDatabase jsaDb = SDIApplication.getDatabaseHelper().getWritableDatabase();
        SDIArtist artist = SDIArtist.findBySdiId(jsaDb, artistId, 1);

        if (artist != null) {
            // best case, we have a fast integer ID and can skip
            return artist;
        } else {
            if (artistName != null) {
                // second best case we need to look by name
                artist = SDIArtist.findByName(jsaDb, artistName, 1);
            }

            if (artist != null) {
                // we have found the artist by looking by name!
                artist.setSdiId(artistId);
                artist.update(jsaDb);
            } else {
                // create a completely new artist
                artist = new SDIArtist();
                artist.setFileType(1);
                // A null artistName is stored as is, because the name lookup is skipped for null.
                artist.setName(artistName);
                artist.setSdiId(artistId);
                artist.insert(jsaDb);
            }

            //finally, return what we found / created
            return artist;
        }
    }

    /**
     * This imports as well as prunes: each MediaStore row is written through processTrack in its
     * own transaction, and the ids returned fill three sets that decide which type-1 releases,
     * artists and tracks survive the passes below.
     */
    private void pruneMissingMedia(final Cursor localFiles) throws InterruptedException {
        // lists to allow quick lookup of media that are available to the client
        Set<Long> trackIds = new HashSet<>();
        Set<Long> releaseIds = new HashSet<>();
        Set<Long> artistIds = new HashSet<>();

        // loop and add, add to the database as we go
        localFiles.moveToFirst();
        while (!localFiles.isAfterLast()) {

            // Checked before the transaction opens, so an interrupt leaves every row processed so
            // far committed and skips the rest.
            if (Thread.interrupted()) {
                throw new InterruptedException();
            }

            this.database.beginTransaction();
            try {
                // A null result adds nothing to the sets, so a file that now fails processTrack's
                // checks loses any records it already had in the passes below.
                final ProcessedTrack processedTrack = processTrack(localFiles);

                // Handle failure to process
                if (processedTrack != null) {
                    // add to our dupe checking set
                    trackIds.add(processedTrack.track.getId());
                    releaseIds.add(processedTrack.release.getId());
                    artistIds.add(processedTrack.artist.getId());
                    // Both the track artist and the album artist are kept, so an artist linked
                    // only as album artist is not pruned.
                    artistIds.add(processedTrack.albumArtist.getId());
                }

                // Marking success before endTransaction commits this row; if processTrack throws,
                // this line is skipped, endTransaction rolls the row's writes back and the
                // exception propagates.
                this.database.setTransactionSuccessful();
            } finally {
                this.database.endTransaction();
            }

            localFiles.moveToNext();
        }


        Cursor cursor = null;
        //check the DB and remove missing releases / artists / tracks
        database.beginTransaction();
        try {
            // Release pass: each type-1 release not touched above loses its release-artist links,
            // its row and its cover file; an interrupt throws out of the try, so endTransaction
            // runs without success and the database deletions of this pass are rolled back.
            cursor = SDIRelease.query(database, 1);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                if (Thread.interrupted()) {
                    throw new InterruptedException();
                }

                final long releaseId = cursor.getLong(cursor.getColumnIndex("_id"));

                if (!releaseIds.contains(releaseId)) {
                    // The release is loaded before deletion only to log its title.
                    JSALogUtil.logMessage("deleting release: " + SDIRelease.findById(database, releaseId).getTitle() + " " + releaseId);
                    SDIReleaseArtist.deleteByReleaseId(releaseId, database);
                    SDIRelease.delete(releaseId, database);
                    // The file removed is the cover named for the configured cover image size.
                    File coverFile = new File(SDICoverHelper.getCoverPath(releaseId, SDIApplication.getCoverImageSize()));
                    if (coverFile.exists()) {
                        coverFile.delete();
                    }
                }
                cursor.moveToNext();
            }
            database.setTransactionSuccessful();
        } finally{
            if (cursor != null) {
                cursor.close();
            }
            database.endTransaction();
        }


        cursor = null;
        database.beginTransaction();
        try {
            // Artist pass: an artist used by no processed row as track artist or album artist is
            // deleted along with its track and release links.
            cursor = SDIArtist.query(database, 1);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                if (Thread.interrupted()) {
                    throw new InterruptedException();
                }

                final long artistId = cursor.getLong(cursor.getColumnIndex("_id"));

                if (!artistIds.contains(artistId)) {
                    // The extra lookup for the artist's name is made only to log it in debug mode.
                    if (SDIApplication.isDebugMode()) {
                        JSALogUtil.logMessage("deleting artist: " + SDIArtist.findById(database, artistId).getName() + " " + artistId);
                    }
                    SDITrackArtist.deleteByArtistId(artistId, database);
                    SDIReleaseArtist.deleteByArtistId(artistId, database);
                    SDIArtist.delete(artistId, database);
                }
                cursor.moveToNext();
            }

            database.setTransactionSuccessful();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            database.endTransaction();
        }


        cursor = null;
        final List<Long> removedTracks = new ArrayList<>();
        database.beginTransaction();
        try {
            // Track pass: ids of deleted tracks are collected so the player service can drop them
            // after the transaction ends.
            cursor = SDITrack.query(database, 1);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                if (Thread.interrupted()) {
                    throw new InterruptedException();
                }

                final long trackId = cursor.getLong(cursor.getColumnIndex("_id"));

                if (!trackIds.contains(trackId)) {
                    JSALogUtil.logMessage("deleting track: " + SDITrack.findById(database, trackId).getTitle() + " " + trackId);
                    removedTracks.add(trackId);
                    SDITrackArtist.deleteByTrackId(trackId, database);
                    SDITrack.delete(trackId, database);
                }
                cursor.moveToNext();
            }

            database.setTransactionSuccessful();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            database.endTransaction();

            // tell the player about the removed tracks, also when pruning failed
            if (!removedTracks.isEmpty()) {
                // removeTracks takes a long array, so the boxed list is copied out; ids [12, 40]
                // become {12, 40}.
                final long[] removedTrackIds = new long[removedTracks.size()];
                for (int i = 0; i < removedTracks.size(); ++i) removedTrackIds[i] = removedTracks.get(i);
                SDIPlayerService.removeTracks(context, removedTrackIds);
            }
        }

        // Notify listeners that the page has been processed
        final Intent processEndIntent = new Intent("uk.co.braratra.android.library.service.LOCKER_ACTION_PAGE_PROCESSED");
        // Sent only after all three passes finish; an InterruptedException or other exception
        // thrown earlier skips this broadcast.
        JSABroadcastSender.sendBroadcast(context, processEndIntent);
    }

    /**
     * Turns the cursor's current row into database records and returns them, or returns null
     * without writing when the path is blank, has no dot, has an extension SDITrackFormat does not
     * know, or names a missing or empty file.
     */
    @Nullable
    private ProcessedTrack processTrack(@NonNull final Cursor cursor) throws InterruptedException {
        String strNodeName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DATA));
        if (strNodeName != null && strNodeName.trim().length() != 0) {

            int intPos = strNodeName.lastIndexOf('.');
            if (intPos == -1) return null; // file with no extension!

            // The extension is everything after the last dot in the whole path, so /music/song.mp3
            // gives mp3.
            String strFileType = strNodeName.substring(intPos + 1);

            if (!(SDITrackFormat.isKnownFormat(strFileType))) return null;

            String strClientID = SDITrack.getClientId(strFileType);

            File nodeFile = new File(strNodeName);
            // file does not exist
            if (!nodeFile.exists()) return null;

            // The file system's timestamp is used rather than MediaStore's DATE_MODIFIED, and it
            // drives the last-modified updates further down.
            long timeModified = nodeFile.lastModified(); // the last time the file was actually modified

            // File is empty not much point processing that...
            final long length = nodeFile.length();
            if (length == 0L) {
                return null;
            }

            // Look for the release or build a new one if it does not exist
            final SDIRelease release = findOrCreateRelease(
                    cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM_ID)),
                    cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM)));
            // Covers are checked for every track, not once per release; saveReleaseCover does no
            // writing when both cover files already exist.
            saveReleaseCover(context, cursor, release);

            // Create an artist from the data we were given
            final SDIArtist artist = findOrCreateArtist(
                    cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ARTIST_ID)),
                    cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ARTIST)));

            // The album artist stays the same object as the track artist when MediaStore has no
            // album artist or gives the same name.
            final SDIArtist albumArtist = ensureArtistName(artist, getAlbumArtistName(context, cursor));
            final SDIReleaseArtist releaseArtist = new SDIReleaseArtist();
            releaseArtist.setArtistId(albumArtist.getId());
            releaseArtist.setReleaseId(release.getId());

            // When the release has no link to the track artist, its existing artist links are
            // cleared and replaced by one link to the album artist; when that link exists, the
            // links are left as they are.
            boolean boolExists = SDIReleaseArtist.exists(database, release.getId(), artist.getId());
            if (!boolExists) {
                SDIReleaseArtist.deleteByReleaseId(release.getId(), database);
            }
            if (!boolExists) {
                releaseArtist.insert(database);
            }

            final SDITrack track = new SDITrack();
            track.setFileType(1);

            track.setSdiId(cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.AudioColumns._ID)));
            // MediaStore gives milliseconds, cut to whole seconds by integer division, so 215999
            // becomes 215.
            track.setDuration(Long.valueOf(cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DURATION))) / 1000L);
            track.setReleaseId(release.getId());
            track.setReleaseSdiId(release.getSdiId());
            track.setTitle(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.TITLE)));

            int intTrackNumber = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.TRACK));
            track.setTrackNumber(intTrackNumber);

            String permalinkWithTracks = release.getPermalink();

            if (!TextUtils.isEmpty(permalinkWithTracks)) {
                // The padded number only takes part in the emptiness test; the share URL is built
                // from the release permalink and the plain track number, so track 3 passes "3".
                permalinkWithTracks += "&h=" + ((intTrackNumber > 9) ? "0" : "") + intTrackNumber;
            }

            if (!TextUtils.isEmpty(permalinkWithTracks)) {
                track.setShareUrl(SDITrack.buildShareUrl(release.getPermalink(), Integer.toString(intTrackNumber)));
            }

            track.setClientId(strClientID);
            track.setLastModified(timeModified);
            track.setFileSize(length);
            // the file's place, so that deleting the track deletes its file
            track.setFileName(nodeFile.getName());
            track.setDirectoryName(nodeFile.getParent());

            long intTrackId;
            // Tracks are matched on MediaStore _ID with file type 1; an existing row keeps its
            // local id and is overwritten with the fresh values, so intTrackId holds the local id
            // in both branches.
            if (!SDITrack.exists(database, track.getSdiId(), 1)) {
                intTrackId = track.insert(database);
            } else {
                intTrackId = SDITrack.findIdBySdiId(database, track.getSdiId(), 1);
                track.setId(intTrackId);
                track.update(database);
            }

            // Handle newness
            if (release.getLastModified() < timeModified) {
                // Last-modified times only move forward to the newest file seen, so a release with
                // files from times 100 and 250 ends at 250 whichever file is processed first.
                release.setLastModified(timeModified);
                release.update(database);
            }

            if (artist.getLastModified() < timeModified) {
                artist.setLastModified(timeModified);
                artist.update(database);
            }

            if (albumArtist.getLastModified() < timeModified) {
                // When albumArtist is the same object as artist, this test is already false after
                // the update above.
                albumArtist.setLastModified(timeModified);
                albumArtist.update(database);
            }

            // Finishing touch, store the fact that a track belongs to an artist!
            SDITrackArtist trackArtist = new SDITrackArtist();
            trackArtist.setArtistId(artist.getId());
            trackArtist.setTrackId(intTrackId);
            // The existence test keeps reprocessing the same file from adding a second identical
            // link.
            if (!SDITrackArtist.exists(database, intTrackId, artist.getId())) {
                trackArtist.insert(database);
            }

            return new ProcessedTrack(track, release, artist, albumArtist);
        } else{
            return null;
        }
    }

    /**
     * Update the library database from the music on the device's external storage.
     */
    public void updateFromSdCard(final boolean forceUpdate) throws InterruptedException {
        // Check that the folders are available
        SDIHelper.createFolders(context);

        // Clear the cover cache once, and flip the switch
        if (!SDIApplication.getPreferencesModel().isCoverCacheCleared()) {
            // Runs only while the preference flag is unset; the flag is set afterwards even if
            // clearCoverCache returned early or stopped on an exception.
            clearCoverCache();
            SDIApplication.getPreferencesModel().setCoverCacheCleared(true);
        }

        // Reset the stored data when the lookup finds no artist
        if (-1L == SDIArtist.findIdBySdiId(database, 209L, 0)) {
            // -1 is the not-found result; the reset comes before the interrupt check, so an
            // interrupt that follows does not skip it.
            SDIApplication.resetState();
            SDIApplication.getDatabaseHelper().reset();
        }

        if (Thread.interrupted()) {
            // Checked once before querying; later checks happen per row and per pass inside
            // pruneMissingMedia.
            throw new InterruptedException();
        }

        Cursor cursor = null;
        try {
            // Query the music on the devices SD card
            cursor = queryLocalTracks(context);

            // forceUpdate skips the comparison; otherwise an unchanged library gets no imports,
            // deletions or broadcast.
            if (forceUpdate || !(isLibraryUnchanged(cursor))) {
                // prune media will handle the DB bit
                pruneMissingMedia(cursor);
            }
        } finally {
            // Logged in finally, so the message also appears when the update was interrupted or
            // failed.
            Log.i("SDIU", "Completed updating SD card music...");

            if(cursor != null && !cursor.isClosed()){
                cursor.close();
            }
        }

        // Run any post processing on the database
        SDIArtist.tidyUp(database);
        // Runs after the cursor is closed and only when nothing above threw, including when no
        // update was needed.
        SDIRelease.tidyUp(database);
    }
    //endregion

    //region Nested Types
    private static final class ProcessedTrack {
        /**
         * Carries the four records processTrack wrote, so pruneMissingMedia can collect their
         * local ids for the pruning passes.
         */
        private ProcessedTrack(@NonNull final SDITrack track,
                               @NonNull final SDIRelease release,
                               @NonNull final SDIArtist artist,
                               @NonNull final SDIArtist albumArtist) {
            this.track = track;
            this.release = release;
            this.artist = artist;
            this.albumArtist = albumArtist;
        }

        @NonNull
        private final SDITrack track;

        @NonNull
        private final SDIRelease release;

        @NonNull
        private final SDIArtist artist;

        @NonNull
        private final SDIArtist albumArtist;
    }
    //endregion

    //region Fields
    @NonNull
    private final Context context;

    /**
     * All of processTrack's own writes and every transaction use this handle; the find-or-create
     * helpers obtain theirs from SDIApplication's database helper instead.
     */
    @NonNull
    private final SQLiteDatabase database;
    //endregion
}
