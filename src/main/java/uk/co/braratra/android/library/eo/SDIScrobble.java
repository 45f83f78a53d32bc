package uk.co.braratra.android.library.eo;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * SDIScrobble represents a record of playing a track for scrobbling.
 */
public class SDIScrobble implements Serializable {

  /**
   * serialVersionUID for implementing serializable
   */
  private static final long serialVersionUID = 1332028811625805496L;

  /**
   * Internal database ID.
   */
  private long _id;

  /**
   * ID of track that has been played
   */
  private long trackId = -1;

  /**
   * Track title
   */
  private String title = "";

  /**
   * Duration of track
   */
  private long duration = -1;

  /**
   * timestamp of play
   */
  private long playTimestamp = 0;

  /**
   * Artist name
   */
  private String artistName = "";

  /**
   * Album name
   */
  private String albumName = "";

  /**
   * Album artist name
   */
  private String albumArtistName = "";

  /**
   * Track number
   */
  private int trackNumber = -1;

  /**
   * Sent status flag
   */
  private int sentStatus = 0;

  /**
   * Getter for the internal database id
   *
   * @return Internal database id.
   */
  public long getId() {
    return _id;
  }

  /**
   * Setter for internal database id
   *
   * @param id Internal database id.
   */
  public void setId(long id) {
    _id = id;
  }

  /**
   * Getter for track id
   *
   * @return Track id.
   */
  public long getTrackId() {
    return trackId;
  }

  /**
   * Setter for track id
   *
   * @param trackId track id.
   */
  public void setTrackId(long trackId) {
    this.trackId = trackId;
  }

  /**
   * Getter for title
   *
   * @return Title of track.
   */
  public String getTitle() {
    return title;
  }

  /**
   * Setter for title
   *
   * @param title Title of track.
   */
  public void setTitle(String title) {
    this.title = title;
  }

  /**
   * Getter for duration
   *
   * @return Duration of track.
   */
  public long getDuration() {
    return duration;
  }

  /**
   * Setter for duration
   *
   * @param duration Duration of track.
   */
  public void setDuration(long duration) {
    this.duration = duration;
  }

  /**
   * Getter for play timestamp
   *
   * @return timestamp for when track was played
   */
  public long getPlayTimestamp() {
    return playTimestamp;
  }

  /**
   * Setter for play timestamp
   *
   * @param playTimestamp Timestamp for when track was played.
   */
  public void setPlayTimestamp(long playTimestamp) {
    this.playTimestamp = playTimestamp;
  }

  /**
   * Getter for artist name
   *
   * @return Artist name
   */
  public String getArtistName() {
    return artistName;
  }

  /**
   * Setter for artist name
   *
   * @param artistName Artist name
   */
  public void setArtistName(String artistName) {
    this.artistName = artistName;
  }

  /**
   * Getter for album name
   *
   * @return Album name
   */
  public String getAlbumName() {
    return albumName;
  }

  /**
   * Setter for album name
   *
   * @param albumName Album name
   */
  public void setAlbumName(String albumName) {
    this.albumName = albumName;
  }

  /**
   * Getter for album artist name
   *
   * @return Album artist name
   */
  public String getAlbumArtistName() {
    return albumArtistName;
  }

  /**
   * Setter for album artist name
   *
   * @param albumArtistName Album artist name
   */
  public void setAlbumArtistName(String albumArtistName) {
    this.albumArtistName = albumArtistName;
  }

  /**
   * Getter for track number
   *
   * @return Track number
   */
  public int getTrackNumber() {
    return trackNumber;
  }

  /**
   * Setter for track number
   *
   * @param trackNumber Track position
   */
  public void setTrackNumber(int trackNumber) {
    this.trackNumber = trackNumber;
  }

  /**
   * Getter for sent status
   *
   * @return Sent status
   */
  public int getSentStatus() {
    return sentStatus;
  }

  /**
   * Setter for sent status flag
   *
   * @param sentStatus Sent status flag
   */
  public void setSentStatus(int sentStatus) {
    // The queries here treat 0 as unsent and 1 as sent.
    this.sentStatus = sentStatus;
  }

  /**
   * Default constructor.
   */
  public SDIScrobble() {


  }

  /**
   * Helper method to get us the results for unsent items in our database.
   * This is used to get a list of items we need to sent.
   *
   * @param database Database to query.
   * @return Cursor to results, or null if the database is not open.
   */
  public static Cursor queryUnsent(SQLiteDatabase database) {

    // Returns null while the database is closed, so callers must check the result before using it
    // as a cursor.
    if (database.isOpen()) {

      // Get scrobbles that haven't been sent yet
      String selection = "SELECT * FROM sdiscrobble WHERE sentstatus=?";
      // A sentstatus of 0 means unsent; deleteSent removes rows with 1, so rows with any other
      // value are neither sent nor deleted.
      return database.rawQuery(
          selection,
          new String[]{
              String.valueOf(0)
          }
      );
    }

    return null;
  }

  /**
   * Get unsent items as a list of SDIScrobbles
   *
   * @param database Database to query.
   * @return unsent scrobbles as a list of SDIScrobbles
   */
  public static List<SDIScrobble> getUnsentScrobbles(SQLiteDatabase database) {

    // An empty list, never null, comes back when the database is closed, so callers can always
    // iterate the result.
    List<SDIScrobble> scrobbles = new ArrayList<>();

    Cursor cursor = queryUnsent(database);
    if (cursor == null) {
      return scrobbles;
    }

    try {

      // On an empty result moveToFirst leaves the cursor after the last row, so the loop body runs
      // zero times.
      cursor.moveToFirst();

      while (!cursor.isAfterLast()) {
        SDIScrobble scrobble = new SDIScrobble();
        // Each row gets its own object because fillFromCursor reads only the cursor's current row
        // into this.
        scrobble.fillFromCursor(cursor);

        scrobbles.add(scrobble);

        cursor.moveToNext();
      }
    } finally {
      // Closing in finally releases the cursor even if reading a row throws.
      if (cursor != null) {
        cursor.close();
      }
    }

    return scrobbles;
  }

  /**
   * Delete all items that have been flagged as sent.
   */
  public static void deleteSent(SQLiteDatabase database) {

    // Only rows flagged 1 are removed; rows still at 0 stay queued for the next send.
    database.delete(
        "sdiscrobble",
        "sentstatus=?",
        new String[]{
            String.valueOf(1)
        }
    );
  }

  /**
   * Fill in object from cursor position
   *
   * @param cursor Cursor to values
   * @return SDIScrobble with filled values. Will return null if the cursor is null or has no columns.
   */
  public SDIScrobble fillFromCursor(Cursor cursor) {

    // Returns null and leaves every field unchanged when there is no cursor or no column to read.
    if (cursor == null || cursor.getColumnCount() == 0) {
      return null;
    }

    // Every listed column must be in the result; getColumnIndex gives -1 for a missing name. _id
    // is read here but never written by update or insert.
    setId(cursor.getLong(cursor.getColumnIndex("_id")));
    setTrackId(cursor.getLong(cursor.getColumnIndex("trackid")));
    setTitle(cursor.getString(cursor.getColumnIndex("title")));
    setDuration(cursor.getLong(cursor.getColumnIndex("duration")));
    setPlayTimestamp(cursor.getLong(cursor.getColumnIndex("playtimestamp")));
    setArtistName(cursor.getString(cursor.getColumnIndex("artistname")));
    setAlbumName(cursor.getString(cursor.getColumnIndex("albumname")));
    setAlbumArtistName(cursor.getString(cursor.getColumnIndex("albumartistname")));
    setTrackNumber(cursor.getInt(cursor.getColumnIndex("tracknumber")));
    setSentStatus(cursor.getInt(cursor.getColumnIndex("sentstatus")));

    return this;
  }

  /**
   * Update the object in the database.
   *
   * @param database Database to update.
   */
  public void update(SQLiteDatabase database) {

    // _id is left out of the values because it selects the row; an id with no matching row updates
    // nothing.
    ContentValues contentValues = new ContentValues();
    contentValues.put("trackid", getTrackId());
    contentValues.put("title", getTitle());
    contentValues.put("duration", getDuration());
    contentValues.put("playtimestamp", getPlayTimestamp());
    contentValues.put("artistname", getArtistName());
    contentValues.put("albumname", getAlbumName());
    contentValues.put("albumartistname", getAlbumArtistName());
    contentValues.put("tracknumber", getTrackNumber());
    contentValues.put("sentstatus", getSentStatus());

    database.update(
        "sdiscrobble",
        contentValues,
        "_id=?",
        new String[]{String.valueOf(getId())}
    );
  }

  /**
   * Inserts an object into database
   *
   * @param database Database to insert into.
   * @return the row id of the inserted row, or -1 on failure.
   */
  public long insert(SQLiteDatabase database) {

    // The new row id is not stored back into _id, so setId must be called with the result before
    // update can find this row.
    ContentValues contentValues = new ContentValues();
    contentValues.put("trackid", getTrackId());
    contentValues.put("title", getTitle());
    contentValues.put("duration", getDuration());
    contentValues.put("playtimestamp", getPlayTimestamp());
    contentValues.put("artistname", getArtistName());
    contentValues.put("albumname", getAlbumName());
    contentValues.put("albumartistname", getAlbumArtistName());
    contentValues.put("tracknumber", getTrackNumber());
    contentValues.put("sentstatus", getSentStatus());

    // The "trackid" null-column argument only matters for empty values, which never happens here
    // since all nine columns are put.
    return database.insert(
        "sdiscrobble",
        "trackid",
        contentValues
    );
  }
}
