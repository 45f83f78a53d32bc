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

/**
 * Tie an action/key to a timestamp namespaced to a user, so timestamped actions can be stored in the database.
 *
 */
public class SDIUserActionTimestamp {

  /**
   * The action that was stored along with the timestamp.
   */
  private String action;

  /**
   * The timestamp which corresponds to the current item.
   */
  private long timestamp;

  /**
   * The user associated with this item.
   */
  private String user;

  /**
   * Default constructor. Store the action along with the current timestamp
   *
   * @param action The name associated with a timestamp
   */
  public SDIUserActionTimestamp(String action) {
    // Uses the current wall clock time in milliseconds.
    this(action, new Date().getTime());
  }

  /**
   * Constructor for storing a custom timestamp
   *
   * @param action The name associated with a timestamp
   * @param timestamp a custom timestamp to associated with this custom action
   */
  public SDIUserActionTimestamp(String action, long timestamp) {
    // The user is the application's current user name; if that is null the three-argument
    // constructor throws.
    this(action, timestamp, SDIApplication.getApplicationModel().getUser().getUsername());
  }

  /**
   * Constructor for storing a custom timestamp per namespaced user
   *
   * @param action The name associated with a timestamp
   * @param timestamp a custom timestamp to associated with this custom action
   * @param user the user associated with these particular items
   */
  public SDIUserActionTimestamp(String action, long timestamp, String user) {

    // Action and user are required; any timestamp value is accepted.
    if (action == null || user == null) {
      throw new IllegalArgumentException();
    }

    this.action = action;
    this.timestamp = timestamp;
    this.user = user;
  }

  /**
   * Getter for an action
   *
   * @return the action associated with a timestamp
   */
  public String getAction() {
    return action;
  }

  /**
   * Getter for the timestamp
   *
   * @return the timestamp associated with the action and user
   */
  public long getTimestamp() {
    return timestamp;
  }

  /**
   * Getter for the user
   *
   * @return the user associated with the action and timestamp
   */
  public String getUser() {
    return user;
  }


  /**
   * Stores one row per action in sdiuseractiontimestamp.
   */
  public static class UserActionTimestampDatabase extends JSADbBase<SDIUserActionTimestamp, JSADbBase.QueryParams, JSADbBase.UpdateParams> {
    @Override
    protected String getUniqueColumnName() {
      // The action alone is the unique column, matching the primary key created below.
      return "sdiuseractiontimestamp_action";
    }

    @Override
    protected String getUniqueId(final SDIUserActionTimestamp item) {
      // The user is not part of the key, so the same action for two users maps to the same row.
      return getActionKey(item);
    }

    @Override
    public String getTableName() {
      return "sdiuseractiontimestamp";
    }

    @Override
    public void createTable(final SQLiteDatabase sqLiteDatabase) throws Exception {
      final List<JSATuple<String, String>> columns = new ArrayList<>();
      // The action text is the primary key; timestamp and user must not be null.
      columns.add(new JSATuple<>("sdiuseractiontimestamp_action", "TEXT PRIMARY KEY"));
      columns.add(new JSATuple<>("sdiuseractiontimestamp_timestamp", "INTEGER NOT NULL"));
      columns.add(new JSATuple<>("sdiuseractiontimestamp_user", "TEXT NOT NULL"));

      // do creation
      sqLiteDatabase.execSQL(this.buildCreateTableSQL(columns, true));
    }

    /**
     * There are no upgrade steps, so any change to the columns needs handling here.
     */
    @Override
    public void upgradeTable(final SQLiteDatabase sqLiteDatabase, final int i, final int i1) throws Exception {
    }

    @Override
    public SDIUserActionTimestamp loadItemFromCursor(final Cursor c, final SQLiteDatabase d, final boolean simpleLoad, final QueryParams queryParams) {
      // simpleLoad and queryParams are ignored by parseCursor.
      return parseCursor(c, d, simpleLoad, queryParams);
    }

    @Override
    protected ContentValues getContentValuesForInsert(final SDIUserActionTimestamp item, final SQLiteDatabase sqLiteDatabase, final UpdateParams updateParams) {
      return buildInsertValues(item, sqLiteDatabase, updateParams);
    }

    protected ContentValues buildInsertValues(final SDIUserActionTimestamp userActionTimestamp, final SQLiteDatabase sqLiteDatabase, final UpdateParams updateParams) {
      return buildContentValues(userActionTimestamp, sqLiteDatabase, updateParams);
    }

    /**
     * Insert and update write the same three columns.
     */
    protected ContentValues buildUpdateValues(final SDIUserActionTimestamp userActionTimestamp, final SQLiteDatabase sqLiteDatabase, final UpdateParams updateParams) {
      return buildContentValues(userActionTimestamp, sqLiteDatabase, updateParams);
    }

    @Override
    protected ContentValues getContentValuesForUpdate(final SDIUserActionTimestamp item, final SQLiteDatabase sqLiteDatabase, final UpdateParams updateParams) {
      return buildUpdateValues(item, sqLiteDatabase, updateParams);
    }

    public SDIUserActionTimestamp parseCursor(final Cursor cursor, final SQLiteDatabase db, final boolean unUsed, final QueryParams unUsed1) {

      final int actionKeyColumn = cursor.getColumnIndex("sdiuseractiontimestamp_action");
      final int timestampColumn = cursor.getColumnIndex("sdiuseractiontimestamp_timestamp");
      final int userColumn = cursor.getColumnIndex("sdiuseractiontimestamp_user");

      final String retrievedActionKey = cursor.getString(actionKeyColumn);
      final long retrievedTimestamp = cursor.getLong(timestampColumn);
      final String retrievedUser = cursor.getString(userColumn);

      // A null action or user read from the row makes the constructor throw
      // IllegalArgumentException.
      final SDIUserActionTimestamp sdiUserActionTimestamp = new SDIUserActionTimestamp(retrievedActionKey, retrievedTimestamp, retrievedUser);
      return sdiUserActionTimestamp;
    }

    protected String getActionKey(final SDIUserActionTimestamp userActionTimestamp) {
      return userActionTimestamp.getAction();
    }

    /**
     * db and updateParams are not used; the values come only from the item.
     */
    private ContentValues buildContentValues(final SDIUserActionTimestamp userActionTimestamp, final SQLiteDatabase db, final UpdateParams updateParams) {
      final ContentValues values = new ContentValues();
      values.put("sdiuseractiontimestamp_action", userActionTimestamp.getAction());
      values.put("sdiuseractiontimestamp_timestamp", userActionTimestamp.getTimestamp());
      values.put("sdiuseractiontimestamp_user", userActionTimestamp.getUser());
      return values;
    }
  }
}
