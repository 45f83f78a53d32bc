/*
 * Keeps, for each action string, the time it last happened in a SQLite table keyed by that action,
 * and tells callers whether that time has gone stale. The nested database class maps an object to
 * a row of two columns and back, and names the action as the unique id and unique column for the
 * base class. isStale gets this table through the application's database helper, looks up the
 * action, and compares the current time minus staleIn with the stored milliseconds.
 */
package uk.co.braratra.android.library.eo;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import nz.co.jsalibrary.android.database.JSADbBase;
import nz.co.jsalibrary.android.tuple.JSATuple;

import uk.co.braratra.android.library.SDIApplication;

public class SDIActionTimestamp {

	public static class ActionTimestampDatabase extends JSADbBase<SDIActionTimestamp, JSADbBase.QueryParams, JSADbBase.UpdateParams> {

		// --------------------------------------------------
		// JSADbBase Methods - Insert/Update

		@Override
		protected ContentValues getContentValuesForInsert(SDIActionTimestamp timestamp, SQLiteDatabase database, UpdateParams insertParams) {
			// Insert and update share one mapping, so both write the same two columns under the
			// same names.
			return toContentValues(timestamp, database, insertParams);
		}

		@Override
		protected String getUniqueId(SDIActionTimestamp timestamp) {
			// The action doubles as the row id, matching the primary-key column from
			// getUniqueColumnName, so two objects with the same action always address the same
			// row.
			return timestamp.action;
		}

		@Override
		public SDIActionTimestamp loadItemFromCursor(Cursor cursor, SQLiteDatabase database, boolean isQueryJoined, QueryParams queryParams) {
			// Column names must match those in createTable and toContentValues, or getColumnIndex
			// finds no column.
			SDIActionTimestamp timestamp = new SDIActionTimestamp(cursor.getString(cursor.getColumnIndex("sdiactiontimestamp_action")), cursor.getLong(cursor.getColumnIndex("sdiactiontimestamp_timestamp")));
			return timestamp;
		}

		@Override
		protected ContentValues getContentValuesForUpdate(SDIActionTimestamp timestamp, SQLiteDatabase database, UpdateParams updateParams) {
			return toContentValues(timestamp, database, updateParams);
		}

		private ContentValues toContentValues(SDIActionTimestamp timestamp, SQLiteDatabase database, UpdateParams updateParams) {
			ContentValues contentValues = new ContentValues();
			contentValues.put("sdiactiontimestamp_action", timestamp.action);
			contentValues.put("sdiactiontimestamp_timestamp", timestamp.timestamp);
			return contentValues;
		}

		// --------------------------------------------------
		// JSADbBase Methods - Other

		@Override
		protected String getUniqueColumnName() {
			return "sdiactiontimestamp_action";
		}

		// --------------------------------------------------
		// JSADbBase Methods - Table

		@Override
		public void createTable(SQLiteDatabase database) throws Exception {
			List<JSATuple> columns = new ArrayList<JSATuple>();
			// The action is the primary key, so the table holds at most one timestamp per action.
			columns.add(new JSATuple("sdiactiontimestamp_action", "TEXT PRIMARY KEY"));
			columns.add(new JSATuple("sdiactiontimestamp_timestamp", "INTEGER NOT NULL"));
			database.execSQL(buildCreateTableSQL(columns));
		}

		@Override
		public String getTableName() {
			return "sdiactiontimestamp";
		}

		@Override
		public void upgradeTable(SQLiteDatabase database, int oldVersion, int newVersion) throws Exception {

		}

	}

	private String action;
	private long timestamp;

	public SDIActionTimestamp(String action) {
		// Milliseconds since the epoch, the same unit isStale subtracts from.
		this(action, new Date().getTime());
	}

	public SDIActionTimestamp(String action, long timestamp) {
		// A null action is refused because the action is the row's key.
		if (action == null) {
			throw new IllegalArgumentException();
		}
		this.action = action;
		this.timestamp = timestamp;
	}

	public long getTimestamp() {
		return timestamp;
	}

	// true if no timestamp is stored for the action or the stored one is older than staleIn milliseconds
	public static boolean isStale(final String action, final long staleIn) {
		SDIDbHelper dbHelper = SDIApplication.getDatabaseHelper();
		ActionTimestampDatabase actionTimestampDatabase = dbHelper.getActionTimestampDatabase();

		SDIActionTimestamp lastTimestamp = actionTimestampDatabase.getItem(action, dbHelper.getReadableDatabase(), false);
		if (lastTimestamp == null) {
			return true;
		}
		// The comparison is strict: with now at 10000 and staleIn at 3000, a stored 6000 is stale,
		// but a stored 7000 is not.
		return ((new Date().getTime() - staleIn) > lastTimestamp.getTimestamp());
	}
}
