/*
 * Links an artist id to a genre id, one row per pair, in a table whose key spans both columns.
 * With no single key, the single-key hooks throw, and getUniqueIds and getUniqueColumnNames give
 * the pair in matching order for the base class. getUpdateKey builds a per-artist string that
 * holds only the artist id.
 */
package uk.co.braratra.android.library.eo;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import nz.co.jsalibrary.android.database.JSADbBase;
import nz.co.jsalibrary.android.tuple.JSATuple;
import nz.co.jsalibrary.android.util.JSAArrayUtil;

public class SDIArtistGenre {

	public static class ArtistGenreDatabase extends JSADbBase<SDIArtistGenre, JSADbBase.QueryParams, JSADbBase.UpdateParams> {

		// --------------------------------------------------
		// ArtistGenreDatabase Methods - Insert/Update

		@Override
		protected ContentValues getContentValuesForInsert(SDIArtistGenre artistGenre, SQLiteDatabase database, UpdateParams updateParams) {
			return toContentValues(artistGenre, database, updateParams);
		}

		@Override
		protected String getUniqueId(SDIArtistGenre artistGenre) {
			// Throws so that any code needing a single id fails at once; the id pair comes from
			// getUniqueIds.
			throw new IllegalStateException("sdiartistgenre table has no single primary key");
		}

		@Override
		public SDIArtistGenre loadItemFromCursor(Cursor cursor, SQLiteDatabase database, boolean isQueryJoined, QueryParams queryParams) {
			// The empty constructor is used here, and both fields are then read from the cursor by
			// column name.
			SDIArtistGenre artistGenre = new SDIArtistGenre();
			artistGenre.artistSdiId = cursor.getLong(cursor.getColumnIndex("sdiartistgenre_artist_sdi_id"));
			artistGenre.genreId = cursor.getLong(cursor.getColumnIndex("sdiartistgenre_genre_id"));
			return artistGenre;
		}

		@Override
		protected ContentValues getContentValuesForUpdate(SDIArtistGenre artistGenre, SQLiteDatabase database, UpdateParams updateParams) {
			return toContentValues(artistGenre, database, updateParams);
		}

		@Override
		protected String[] getUniqueIds(SDIArtistGenre artistGenre) {
			// The order must match getUniqueColumnNames, or an artist id would be matched against
			// the genre column.
			return new String[] { Long.toString(artistGenre.artistSdiId), Long.toString(artistGenre.genreId) };
		}

		private ContentValues toContentValues(SDIArtistGenre artistGenre, SQLiteDatabase database, UpdateParams updateParams) {
			ContentValues contentValues = new ContentValues();
			contentValues.put("sdiartistgenre_artist_sdi_id", artistGenre.artistSdiId);
			contentValues.put("sdiartistgenre_genre_id", artistGenre.genreId);
			return contentValues;
		}

		// --------------------------------------------------
		// JSADbBase Methods - Other

		@Override
		protected String getUniqueColumnName() {
			// Throws for the same reason as getUniqueId; the column pair comes from
			// getUniqueColumnNames.
			throw new IllegalStateException("sdiartistgenre table has no single primary key");
		}

		@Override
		protected String[] getUniqueColumnNames() {
			return new String[] { "sdiartistgenre_artist_sdi_id", "sdiartistgenre_genre_id" };
		}

		// --------------------------------------------------
		// JSADbBase Methods - Table

		@Override
		public void createTable(SQLiteDatabase database) throws Exception {
			List<JSATuple> columns = new ArrayList<JSATuple>();
			columns.add(new JSATuple("sdiartistgenre_artist_sdi_id", "INTEGER NOT NULL"));
			columns.add(new JSATuple("sdiartistgenre_genre_id", "INTEGER NOT NULL"));
			// Both columns together form the key, so the same artist–genre pair cannot be stored
			// twice, while one artist can have many genres.
			database.execSQL(buildCreateTableSQL(columns, JSAArrayUtil.asList(new String[] { "sdiartistgenre_artist_sdi_id", "sdiartistgenre_genre_id" }), true));
		}

		@Override
		public String getTableName() {
			return "sdiartistgenre";
		}

		@Override
		public void upgradeTable(SQLiteDatabase database, int oldVersion, int newVersion) throws Exception {

		}

	}

	private long artistSdiId;
	private long genreId;

	/**
	 * Leaves both ids at 0 until they are set, as loadItemFromCursor does.
	 */
	public SDIArtistGenre() {

	}

	public SDIArtistGenre(long artistSdiId, long genreId) {
		this.artistSdiId = artistSdiId;
		this.genreId = genreId;
	}

	public static String getUpdateKey(long artistSdiId) {
		// For example, artist 42 gives "sdi_artist_genre:update:42", one key per artist whatever
		// its genres.
		return "sdi_artist_genre:update:" + artistSdiId;
	}

	public long getGenreId() {
		return genreId;
	}

}
