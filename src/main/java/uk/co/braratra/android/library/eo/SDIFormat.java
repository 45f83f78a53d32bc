/*
 * Represents one file format offered for a track and stores it as a row of the sdiformat table.
 * The static finders query that table and turn each row into an object through fromCursor, while
 * insert writes an object back and records the new row id in dbId. The nested Type enum is a fixed
 * catalogue keyed by SDI id. getType, getLongDescription and isHDFormat look that catalogue up
 * again on each call from the current sdiId, so changing sdiId changes their answers. Two formats
 * are equal when their SDI ids match, whatever their row ids or bitrates.
 */
package uk.co.braratra.android.library.eo;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.jetbrains.annotations.Contract;

/**
 * A file format a track is offered in: its SDI id, bitrate and file format, stored once per SDI
 * id in the sdiformat table and linked to tracks by {@link SDITrackFormat}.
 */
public class SDIFormat implements Serializable {

    private static final long serialVersionUID = 6072353104471232394L;

    private static final String TABLE_NAME = "sdiformat";

    /**
     * Row id in sdiformat. It is -1 until a successful insert or a read from a row, and an insert
     * that fails sets it back to -1.
     */
    private long dbId = -1;
    private long sdiId;
    private int bitrate;
    private boolean drmfree = true;
    private String fileFormat;

    public SDIFormat() {
    }

    public SDIFormat(final long sdiId, final int bitrate, final String fileFormat) {
        this.sdiId = sdiId;
        this.bitrate = bitrate;
        this.fileFormat = fileFormat;
    }

    public static void createTable(final SQLiteDatabase db) {
        // IF NOT EXISTS lets this run on every start, because an existing table and its rows are
        // left as they are. drmfree is kept as an integer, 1 or 0.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, sdiid INTEGER, bitrate INTEGER, drmfree INTEGER, fileformat TEXT)");
    }

    /**
     * @return The stored format with this row id, or null.
     */
    public static SDIFormat getByDbId(final SQLiteDatabase db, final long dbId) {
        return findOne(db, "_id=?", Long.toString(dbId));
    }

    /**
     * @return The stored format with this SDI id, or null.
     */
    public static SDIFormat getBySdiId(final long sdiId, final SQLiteDatabase db) {
        return findOne(db, "sdiid=?", Long.toString(sdiId));
    }

    /**
     * @return Every stored format, in the order they were stored.
     */
    public static List<SDIFormat> getAll(final SQLiteDatabase db) {
        final List<SDIFormat> formats = new ArrayList<SDIFormat>();
        // Sorting on the autoincrement _id is what gives storage order, since SQLite promises no
        // order without an ORDER BY.
        final Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                formats.add(fromCursor(cursor));
            }
        } finally {
            // Closing in finally releases the cursor even when reading a row throws.
            cursor.close();
        }
        return formats;
    }

    private static SDIFormat findOne(final SQLiteDatabase db, final String selection, final String arg) {
        // The limit "1" together with ordering on _id means that when several rows share an SDI
        // id, the earliest stored one is returned.
        final Cursor cursor = db.query(TABLE_NAME, null, selection, new String[] {arg}, null, null, "_id", "1");
        try {
            return cursor.moveToFirst() ? fromCursor(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    private static SDIFormat fromCursor(final Cursor cursor) {
        final SDIFormat format = new SDIFormat();
        format.dbId = cursor.getLong(cursor.getColumnIndex("_id"));
        format.sdiId = cursor.getLong(cursor.getColumnIndex("sdiid"));
        format.bitrate = cursor.getInt(cursor.getColumnIndex("bitrate"));
        // Any non-zero stored value reads as true; insert only ever writes 1 or 0.
        format.drmfree = cursor.getInt(cursor.getColumnIndex("drmfree")) != 0;
        format.fileFormat = cursor.getString(cursor.getColumnIndex("fileformat"));
        return format;
    }

    /**
     * @return True if one of the formats can be streamed: an MP3, AAC or M4A file.
     */
    public static boolean containsStreamableFormat(final List<SDIFormat> formats) {
        // A null list counts as having no streamable format. An empty list also falls through the
        // loop to false, and the loop stops at the first streamable entry.
        if (formats == null) {
            return false;
        }
        for (final SDIFormat format : formats) {
            if (format.isStreamable()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Inserts the format and keeps its new row id.
     *
     * @return False when the insert failed.
     */
    public boolean insert(final SQLiteDatabase db) {
        final ContentValues values = new ContentValues();
        values.put("sdiid", sdiId);
        values.put("bitrate", bitrate);
        values.put("drmfree", drmfree ? 1 : 0);
        values.put("fileformat", fileFormat);
        // SQLiteDatabase.insert returns -1 on failure, so dbId is -1 again after a failed insert
        // and the result is checked through it. "sdiid" is the null-column hack, which is only
        // used when values is empty; here values always holds four columns.
        dbId = db.insert(TABLE_NAME, "sdiid", values);
        return dbId != -1;
    }

    public long getDbId() {
        return dbId;
    }

    public long getSdiId() {
        return sdiId;
    }

    public void setSdiId(final long sdiId) {
        this.sdiId = sdiId;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(final int bitrate) {
        this.bitrate = bitrate;
    }

    public boolean isDrmfree() {
        return drmfree;
    }

    public void setDrmfree(final boolean drmfree) {
        this.drmfree = drmfree;
    }

    public String getFileFormat() {
        return fileFormat;
    }

    public void setFileFormat(final String fileFormat) {
        this.fileFormat = fileFormat;
    }

    /**
     * @return The catalogue entry for this format's SDI id ({@link Type#UNKNOWN} when not listed).
     */
    @NonNull
    public Type getType() {
        // The lookup runs on every call, so a later setSdiId takes effect at once. An unlisted id
        // yields UNKNOWN, never null.
        return Type.fromSdiId(sdiId);
    }

    /**
     * @return The catalogue's long description, or the file format when the id is not listed.
     */
    public String getLongDescription() {
        // UNKNOWN has no long description, so unlisted ids fall back to the stored fileFormat. For
        // example, sdiId 17 gives "320kbps MP3", while sdiId 1, which no entry carries, gives
        // whatever fileFormat holds, possibly null.
        return getType().longDescriptionOr(fileFormat);
    }

    /**
     * @return True for the high quality (FLAC and MQA) formats.
     */
    public boolean isHDFormat() {
        return getType().isHighQuality();
    }

    private boolean isStreamable() {
        // Matching ignores case, so "mp3" counts. A null fileFormat is not streamable, because
        // equalsIgnoreCase(null) is false. Only the stored fileFormat is checked, not the
        // catalogue entry.
        return "MP3".equalsIgnoreCase(fileFormat) || "AAC".equalsIgnoreCase(fileFormat) || "M4A".equalsIgnoreCase(fileFormat);
    }

    /**
     * Formats are the same format when their SDI ids are equal.
     */
    @Override
    public boolean equals(final Object o) {
        // Only sdiId is compared. A stored and an unstored copy of the same format are therefore
        // equal, and collections treat formats with equal SDI ids as duplicates.
        return o instanceof SDIFormat && ((SDIFormat) o).sdiId == sdiId;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int the same way Long.hashCode does, so equal SDI ids always
        // give equal hashes, as equals requires.
        return (int) (sdiId ^ (sdiId >>> 32));
    }

    @Override
    public String toString() {
        return "SDIFormat[sdiId=" + sdiId + ", bitrate=" + bitrate + ", fileFormat=" + fileFormat + "]";
    }
    /**
     * Fixed catalogue of known SDI format ids. Each entry holds its id, a high-quality flag, short
     * and long labels, a file format, a nominal bitrate (0 where the label states none) and a
     * DRM-free flag, which is true for every entry. Entries are not in id order, so lookups scan
     * them all.
     */
    public enum Type {

        FORMAT_03(3, false, "ASX", "WMA Clip", "ASX",0, true),
        FORMAT_04(4, false, "WMV", "Windows Media Video", "WMV", 0, true),
        FORMAT_05(5, false, "WMV", "WMV clip", "WMV", 0, true),
        FORMAT_11(11, false, "ZIP", "Generic binary", "ZIP", 0, true),
        FORMAT_13(13, false, "WMV", "WMV Portable", "WMV", 0, true),
        FORMAT_14(14, false, "WMV", "Secure WMV Stream", "WMV", 0, true),
        FORMAT_15(15, false, "FLV", "H264 Clip Small", "FLV", 0, true),
        FORMAT_16(16, false, "FLV", "H264 Clip Large", "FLV", 0, true),
        FORMAT_31(31, false, "FLV", "FLV Clip", "FLV", 0, true),
        FORMAT_35(35, false, "WMV", "WMV DRM Free", "WMV", 0, true),
        FORMAT_37(37, false, "WMV", "WMV Portable DRM Free", "WMV", 0, true),
        FORMAT_09(9, false, "MP4", "Video File", "MP4", 0, true),
        FORMAT_21(21, false, "MP4", "Video File", "MP4", 0, true),
        FORMAT_10(10, false, "PDF", "PDF File", "PDF", 0, true),
        FORMAT_26(26, false, "MP3", "128kbps MP3", "MP3", 128, true),
        FORMAT_56(56, false, "MP3", "160kbps MP3", "MP3", 160, true),
        FORMAT_17(17, false, "MP3", "320kbps MP3", "MP3", 320, true),
        FORMAT_33(33, false, "AAC", "320kbps AAC", "AAC", 320, true),
        FORMAT_48(48, false, "MP3", "256kbps MP3", "MP3", 256, true),
        FORMAT_45(45, true, "16-BIT FLAC", "16-bit/44.1kHz FLAC", "FLAC", 0, true),
        FORMAT_52(52, true, "24-BIT FLAC", "24-bit/44.1kHz FLAC", "FLAC", 0, true),
        FORMAT_57(57, true, "24-BIT FLAC", "24-bit/48kHz FLAC", "FLAC", 0, true),
        FORMAT_58(58, true, "24-BIT FLAC", "24-bit/88.2kHz FLAC", "FLAC", 0, true),
        FORMAT_60(60, true, "24-BIT FLAC", "24-bit/96kHz FLAC", "FLAC", 0, true),
        FORMAT_61(61, true, "24-BIT FLAC", "24-bit/176.4kHz FLAC", "FLAC", 0, true),
        FORMAT_62(62, true, "24-BIT FLAC", "24-bit/192kHz FLAC", "FLAC", 0, true),
        FORMAT_72(72, true, "16-BIT MQA", "16-bit/44.1kHz MQA", "FLAC",0, true),
        FORMAT_73(73, true, "24-BIT MQA", "24-bit/44.1kHz MQA", "FLAC",0, true),
        FORMAT_74(74, true, "24-BIT MQA", "24-bit/48kHz MQA", "FLAC",0, true),
        FORMAT_75(75, true, "24-BIT MQA", "24-bit/88.2kHz MQA", "FLAC",0, true),
        FORMAT_76(76, true, "24-BIT MQA", "24-bit/96kHz MQA", "FLAC",0, true),
        FORMAT_77(77, true, "24-BIT MQA", "24-bit/176.4kHz MQA", "FLAC",0, true),
        FORMAT_78(78, true, "24-BIT MQA", "24-bit/192kHz MQA", "FLAC",0, true),
        FORMAT_79(79, true, "24-BIT MQA", "24-bit/352.8kHz MQA", "FLAC",0, true),
        FORMAT_80(80, true, "16-BIT MQA Studio", "16-bit/44.1kHz MQA Studio", "FLAC",0, true),
        FORMAT_81(81, true, "24-BIT MQA Studio", "24-bit/44.1kHz MQA Studio", "FLAC",0, true),
        FORMAT_82(82, true, "24-BIT MQA Studio", "24-bit/48kHz MQA Studio", "FLAC",0, true),
        FORMAT_83(83, true, "24-BIT MQA Studio", "24-bit/88.2kHz MQA Studio", "FLAC",0, true),
        FORMAT_84(84, true, "24-BIT MQA Studio", "24-bit/96kHz MQA Studio", "FLAC",0, true),
        FORMAT_85(85, true, "24-BIT MQA Studio", "24-bit/176.4kHz MQA Studio", "FLAC",0, true),
        FORMAT_86(86, true, "24-BIT MQA Studio", "24-bit/192kHz MQA Studio", "FLAC",0, true),
        FORMAT_87(87, true, "24-BIT MQA Studio", "24-bit/352.8kHz MQA Studio", "FLAC",0, true),

        /**
         * Returned for any id that is not listed. Its null labels make the ...Or methods return
         * the caller's fallback, its file format is "SDI" and its bitrate is 0. Its own id, -1,
         * also maps back to it through fromSdiId.
         */
        UNKNOWN(-1, false, null, null, "SDI",0, true);

        private final long mSdiId;
        private final boolean mHighQuality;
        private final String mShortDescription;
        private final String mLongDescription;
        private final String mFileFormat;
        private final int mBitrate;
        private final boolean mDrmFree;

        Type(final long sdiId, final boolean highQuality, @Nullable final String shortDescription, @Nullable final String longDescription, @NonNull final String fileFormat, final int bitrate, final boolean drmFree) {
            mSdiId = sdiId;
            mHighQuality = highQuality;
            mShortDescription = shortDescription;
            mLongDescription = longDescription;
            mFileFormat = fileFormat;
            mBitrate = bitrate;
            mDrmFree = drmFree;
        }

        @NonNull
        public static Type fromSdiId(final long sdiId) {
            // Linear scan over every entry that returns the first with the same id. All ids are
            // distinct, so the order of entries does not change the result.
            for(final Type v : values()) {
                if(v.mSdiId == sdiId) {
                    return v;
                }
            }

            return UNKNOWN;
        }

        public static String fileFormatForSdiId(long sdiId) {
            // An unlisted id gives "SDI", the file format of UNKNOWN.
            return fromSdiId(sdiId).mFileFormat;
        }

        public static int bitrateForSdiId(long sdiId) {
            // Gives 0 for unlisted ids and for listed entries without a stated rate; for example,
            // id 45 gives 0 and id 33 gives 320.
            return fromSdiId(sdiId).mBitrate;
        }

        public static Boolean drmFreeForSdiId(long sdiId) {
            // Returns a boxed Boolean that is never null, because every entry, UNKNOWN included,
            // is built with true.
            return fromSdiId(sdiId).mDrmFree;
        }

        public long getSdiId() {
            return mSdiId;
        }

        @Nullable
        @Contract
        public String shortDescriptionOr(@Nullable final String shortDescription) {
            // Returns the entry's own short label when it has one and the argument otherwise; for
            // UNKNOWN it is always the argument.
            return mShortDescription != null ? mShortDescription : shortDescription;
        }

        @Nullable
        @Contract
        public String longDescriptionOr(@Nullable final String longDescription) {
            return mLongDescription != null ? mLongDescription : longDescription;
        }

        public boolean isHighQuality() {
            return mHighQuality;
        }
    }

    /**
     * Orders formats from highest to lowest bitrate by subtracting a from b. For a=128 and b=320
     * the result is 192, which is positive, so the 320 format sorts first. Equal bitrates give 0
     * and keep their relative order under a stable sort such as Collections.sort.
     */
    public static final Comparator mBitrateDescendingComparator = new Comparator<SDIFormat>() {

        @Override
        public int compare(SDIFormat a, SDIFormat b) {
            return b.getBitrate() - a.getBitrate();
        }

    };
}
