/*
 * Finds a track file's album in the Android MediaStore by the file's absolute path, then reads
 * that album's art path and stores the art file against the track in the application model. It
 * runs as a simple background job. Any exception goes to onJobError, which shows a debug toast and
 * returns null.
 */
package uk.co.braratra.android.library.eo.database.job;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;

import java.io.File;

import nz.co.jsalibrary.android.background.JSABackgroundJob;
import nz.co.jsalibrary.android.runnable.JSAShowDebugToastRunnable;

import uk.co.braratra.android.library.SDIApplication;

public class SDIGetMediaStoreInfoJob extends JSABackgroundJob.SimpleBackgroundJob<SDIGetMediaStoreInfoJob.Result> {

	public static Bundle createArgs(File track) {
		final Bundle args = new Bundle();
		// The File is stored as a Serializable under "track", and loadAlbumInfo reads it back
		// under the same key.
		args.putSerializable("track", track);
		return args;
	}

	@Override public Result runJob(Context c, Bundle arguments, Handler h) throws Exception {
		return loadAlbumInfo(c, arguments, h);
	}

	@Override public Result onJobError(Context c, Bundle arguments, Exception e, Handler h) {
		return showErrorToast(c, arguments, e, h);
	}

	public Result loadAlbumInfo(Context c, Bundle arguments, Handler h) throws Exception {
		final ContentResolver cr = c.getContentResolver();
		final File track = (File)arguments.getSerializable("track");
		final Result toReturn = new Result();

		Cursor tracks = cr.query(
			MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
			new String[] { MediaStore.Audio.Media.ALBUM_ID },
			MediaStore.Audio.Media.DATA + "=?",
			new String[] { track.getAbsolutePath() },
			null
		);
		// False means MediaStore has no row for that path. The result then keeps albumId 0 and a
		// null art file, and putAlbumArt is never called.
		boolean hasRelease = tracks.moveToFirst();
		if (hasRelease) {
			toReturn.albumId = tracks.getInt(tracks.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
		}
		tracks.close();

		// if no release could be read, end now
		if (!hasRelease) return toReturn;

		Cursor album = cr.query(
			MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
			new String[] { MediaStore.Audio.Albums.ALBUM_ART },
			MediaStore.Audio.Albums._ID + "=?",
			new String[] { Integer.toString(toReturn.albumId) },
			null
		);
		// The finally block closes the album cursor even if reading the column throws.
		try {
			String albumArt = album.moveToFirst() ? album.getString(album.getColumnIndex(MediaStore.Audio.Albums.ALBUM_ART)) : null;
			if (albumArt != null) {
				final File albumArtFile = new File(albumArt);
				toReturn.albumArtFile = albumArtFile;
			}
		} finally {
			album.close();
		}

		// Stores null when the album row has no art path.
		SDIApplication.getApplicationModel().putAlbumArt(track, toReturn.albumArtFile);

		return toReturn;
	}

	public Result showErrorToast(Context c, Bundle arguments, Exception e, Handler h) {
		JSAShowDebugToastRunnable.showToast(c, "problem retrieving release tracks", 1);
		return null;
	}

	/**
	 * albumId stays 0 and albumArtFile stays null unless a matching row is found.
	 */
	public static class Result {
		public int albumId;
		public File albumArtFile;
	}
}
