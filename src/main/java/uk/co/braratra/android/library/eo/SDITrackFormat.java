package uk.co.braratra.android.library.eo;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import nz.co.jsalibrary.android.util.JSAArrayUtil;

import uk.co.braratra.android.library.SDIConstants;
import uk.co.braratra.commons.model.object.locker.SCMLockerTrackFileFormat;

/**
 * an table mapping {@link SDIFormat}s to {@link SDITrack}s.
 *
 */
public class SDITrackFormat {

  /**
   * One row of sditrackformat, linking a track's dbId to a format's dbId.
   */
  private long trackId;
  private long formatId;

  /**
   * @return the {@link SDIFormat}s stored for a given {@link SDITrack} with dbId
   */
  @NonNull
  public static List<SDIFormat> getFormatsForTrack(@NonNull final SQLiteDatabase db, final long trackDbId) {
    // The cursor is closed in finally, also when getByDbId throws part-way through the loop.
    Cursor formatsCursor = null;
    try {
      formatsCursor = db.rawQuery("SELECT * FROM sditrackformat "
              + "WHERE trackid=?",
          new String[] {
              String.valueOf(trackDbId)
          });

      List<SDIFormat> formats = new ArrayList<SDIFormat>(formatsCursor.getCount());

      formatsCursor.moveToFirst();
      while (!formatsCursor.isAfterLast()) {
        formats.add(SDIFormat.getByDbId(
            db,
            formatsCursor.getLong(formatsCursor.getColumnIndex("formatid"))
        ));

        formatsCursor.moveToNext();
      }

      return formats;
    } finally {
      if (formatsCursor != null && !formatsCursor.isClosed()) {
        formatsCursor.close();
      }
    }
  }

  /**
   * Add a list of formats to a given {@link SDITrack}.
   *
   * @param db the db to use.
   * @param trackDbId the id of the track that the formats should be added to.
   * @param formats the list of formats to add.
   */
  /**
   * @return True when formats are stored for the track (its row id).
   */
  public static boolean hasFormats(@NonNull final SQLiteDatabase db, final long trackDbId) {
    final Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sditrackformat WHERE trackid=?", new String[]{String.valueOf(trackDbId)});
    try {
      return cursor.moveToFirst() && cursor.getLong(0) > 0;
    } finally {
      cursor.close();
    }
  }

  public static void addFormats(@NonNull final SQLiteDatabase db, final long trackDbId, @NonNull final List<? extends SDIFormat> formats) {
    // The whole list runs in one transaction; any exception, including a failed insert, skips
    // setTransactionSuccessful and rolls back every format and link added here.
    db.beginTransaction();
    try {

      for (SDIFormat format : formats) {

        // skip formats that aren't known
        if (!isKnownFormat(format.getFileFormat())) {
          continue;
        }

        // A stored format with the same sdi id is reused, so format rows are shared between
        // tracks; the given object is inserted only when none exists.
        SDIFormat dbFormat = SDIFormat.getBySdiId(format.getSdiId(), db);
        if (dbFormat == null) {
          dbFormat = format;

          if (!dbFormat.insert(db)) {
            throw new IllegalStateException("failed to insert new format: " + dbFormat);
          }
        }

        // Checking first keeps one link per track and format; hasTrackFormat throws if duplicates
        // already exist.
        if (!hasTrackFormat(db, trackDbId, dbFormat.getDbId())) {
          final SDITrackFormat trackFormat = new SDITrackFormat();
          trackFormat.setFormatId(dbFormat.getDbId());
          trackFormat.setTrackId(trackDbId);

          if (!trackFormat.insert(db)) {
            throw new IllegalStateException("failed to inset new track format: " + trackFormat);
          }
        }
      }

      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  public static boolean hasTrackFormat(final SQLiteDatabase db, final long trackDbId, final long formatDbId) {
    Cursor formatCursor = null;

    try {
      formatCursor = db.rawQuery("SELECT * "
              + " FROM sditrackformat "
              + "WHERE trackid=?"
              + " AND formatid=?",
          new String[] {
              String.valueOf(trackDbId),
              String.valueOf(formatDbId)
          });

      // More than one matching row is treated as a broken state rather than as a true result.
      int formatCount = formatCursor.getCount();
      switch (formatCount) {
        case 1:
          return true;
        case 0:
          return false;
        default:
          throw new IllegalStateException("more than 1 track format stored with trackId: " + trackDbId + " and formatDbId: " + formatDbId);
      }
    } finally {
      if (formatCursor != null) {
        formatCursor.close();
      }
    }
  }

  /**
   * @return true if a format is one of
   * {@link uk.co.braratra.android.library.SDIConstants#KNOWN_FILE_FORMATS} (ignoring case)
   */
  public static boolean isKnownFormat(final String format) {
    // Matching ignores case, so "ABC" matches a known "abc"; a null format throws.
    for (String knownFormat : SDIConstants.KNOWN_FILE_FORMATS) {
      if (format.equalsIgnoreCase(knownFormat)) {
        return true;
      }
    }

    return false;
  }

  /**
   * Each locker format becomes a new SDIFormat with no db id, then the same skipping and reuse
   * rules in addFormats apply.
   */
  public static void addLockerFormats(@NonNull final SQLiteDatabase db, final long trackDbId, @NonNull final List<? extends SCMLockerTrackFileFormat> lockerFormatsList) {
    addFormats(
        db,
        trackDbId,
        JSAArrayUtil.map(lockerFormatsList, new JSAArrayUtil.MapFunction<SCMLockerTrackFileFormat, SDIFormat>() {
          @Override
          public SDIFormat map(final SCMLockerTrackFileFormat inputFormat) {
            final SDIFormat format = new SDIFormat();
            format.setSdiId(inputFormat.getSdiId());
            format.setBitrate(inputFormat.getBitrate());
            format.setDrmfree(inputFormat.isDrmFree());
            format.setFileFormat(inputFormat.getFileFormat());
            return format;
          }
        })
    );
  }

  /**
   * @param dbId the dbId of the sditrack
   * @return true if at least one format stored for sditrack dbid is an HD format -> false otherwise
   */
  public static boolean hasHdFormat(@NonNull final SQLiteDatabase readableDatabase, final long dbId) {
    Cursor formatsCursor = null;

    try {
      formatsCursor = readableDatabase
          .rawQuery("SELECT * FROM sditrackformat WHERE trackid=?",
              new String[]{String.valueOf(dbId)});

      final List<SDIFormat> formats = new ArrayList<SDIFormat>(formatsCursor.getCount());

      formatsCursor.moveToFirst();
      while (!formatsCursor.isAfterLast()) {
        formats.add(
            SDIFormat.getByDbId(
                readableDatabase,
                formatsCursor.getLong(formatsCursor.getColumnIndex("formatid"))));

        formatsCursor.moveToNext();
      }

      // A single HD format makes the result true; no stored rows leaves it false.
      for (final SDIFormat format : formats) {
        if (format.isHDFormat()) {
          return true;
        }
      }

      return false;
    } finally {
      if (formatsCursor != null && !formatsCursor.isClosed()) {
        formatsCursor.close();
      }
    }
  }

  public long getFormatId() {
    return formatId;
  }
  public void setFormatId(long mFormatId) {
    this.formatId = mFormatId;
  }

  public boolean insert(SQLiteDatabase database) {
    // create new content values
    ContentValues values = new ContentValues();

    // put track and format ids
    values.put("trackid", getTrackId());
    values.put("formatid", getFormatId());

    final long inserted = database.insert(
        "sditrackformat",
        "trackid",
        values);

    // insert gives -1 on failure, turned into false here.
    return inserted != -1;
  }

  public long getTrackId() {
    return trackId;
  }

  public void setTrackId(long trackId) {
    this.trackId = trackId;
  }
}
