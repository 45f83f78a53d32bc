/*
 * Represents a saved payment card and maps it to rows of the sdicreditcard table. Static methods
 * read rows through fromCursor, either as a full list, as the row with the highest _id, or as a
 * default card. Instance methods insert or update a row keyed by sdiid. Equality compares only the
 * card details and the default flag, not _id or sdiId, and hashCode returns a constant so that
 * equal cards always hash alike.
 */
package uk.co.braratra.android.library.eo;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import nz.co.jsalibrary.android.util.JSAObjectUtil;

public class SDICreditCard implements Serializable
{
    private static final long serialVersionUID = 3799171354716215431L;

    private long _id;
    /**
     * -1 marks a card that has not been given an sdi id. The string fields start empty rather than
     * null.
     */
    private long sdiId = -1;
    private String type = "";
    private String cardHolderName = "";
    private String last4digits = "";
    private String expiryDate = "";
    private boolean mIsDefault;

    public SDICreditCard()
    {
        super();
    }

    /**
     * Returns null when the database is closed, which readAll accepts. Any cursor returned belongs
     * to the caller, who must close it.
     */
    public static Cursor queryAllCards(SQLiteDatabase db)
    {
        Cursor cursor = null;
        if(db.isOpen())
        {
            String query = "SELECT * " +
                " FROM sdicreditcard";

            cursor = db.rawQuery(query, null);
        }

        return cursor;
    }

    /**
     * Reads every row and closes a non-null cursor. A null or empty cursor gives an empty list,
     * never null.
     */
    public static List<SDICreditCard> readAll(SQLiteDatabase db, Cursor c)
    {
        List<SDICreditCard> list = new ArrayList<SDICreditCard>();

        if(c != null) {
            try
            {
                while(c.moveToNext())
                    list.add(fromCursor(c));
            }
            finally
            {
                if(!c.isClosed()) c.close();
            }
        }

        return list;
    }

    /**
     * Reads each column by name from the cursor's current row without moving the cursor. The
     * caller positions it and closes it.
     */
    public static SDICreditCard fromCursor(Cursor cursor)
    {
        SDICreditCard sdiCard = new SDICreditCard();
        sdiCard.setId(cursor.getLong(cursor.getColumnIndex("_id")));
        sdiCard.setSdiId(cursor.getLong(cursor.getColumnIndex("sdiid")));
        sdiCard.setCardHolderName(cursor.getString(cursor.getColumnIndex("cardholdername")));
        sdiCard.setExpiryDate(cursor.getString(cursor.getColumnIndex("expirydate")));
        sdiCard.setLast4digits(cursor.getString(cursor.getColumnIndex("last4digits")));
        sdiCard.setType(cursor.getString(cursor.getColumnIndex("type")));
        // is_default is stored as 1 or 0 by insert and update, and setIsDefault turns it back into
        // a boolean.
        sdiCard.setIsDefault(cursor.getInt(cursor.getColumnIndex("is_default")));

        return sdiCard;
    }

    public static List<SDICreditCard> getAllCards(SQLiteDatabase db)
    {
        return readAll(db, queryAllCards(db));
    }

    /**
     * Returns the row with the largest _id, or null if the table is empty or the database is
     * closed. The cursor is closed in the finally block even if fromCursor throws.
     */
    public static SDICreditCard getLatestCard(SQLiteDatabase db)
    {
        SDICreditCard result = null;
        if (db.isOpen())
        {
            Cursor cursor = null;
            try
            {
                String query = "SELECT * FROM sdicreditcard ORDER BY _id DESC LIMIT 1";

                cursor = db.rawQuery(query, null);
                if (cursor.moveToFirst())
                    result = fromCursor(cursor);
            }
            finally
            {
                if (cursor != null && !cursor.isClosed()) cursor.close();
            }
        }

        return result;
    }

    /**
     * Sorting is_default descending puts any row with is_default 1 first. If no card is marked
     * default, some other row is still returned, so null only means the table is empty or the
     * database is closed.
     */
    public static SDICreditCard getDefaultCard(SQLiteDatabase db)
    {
        SDICreditCard result = null;
        if (db.isOpen())
        {
            Cursor cursor = null;
            try
            {
                String query = "SELECT * FROM sdicreditcard ORDER BY is_default DESC LIMIT 1";

                cursor = db.rawQuery(query, null);
                if (cursor.moveToFirst())
                    result = fromCursor(cursor);
            }
            finally
            {
                if (cursor != null && !cursor.isClosed()) cursor.close();
            }
        }

        return result;
    }

    public static void deleteAll(SQLiteDatabase db)
    {
        db.delete("sdicreditcard", null, null);
    }

    public long getId()
    {
        return _id;
    }

    /**
     * Only exactly 1 gives true; 0 or any other value gives false.
     */
    public void setIsDefault(int aIsDefault) {
        this.mIsDefault = (aIsDefault == 1) ? true : false;
    }

    public void setId(long aNewId)
    {
        _id = aNewId;
    }

    public void setType(String aNewType)
    {
        type = aNewType;
    }

    public long getSdiId()
    {
        return sdiId;
    }

    public void setSdiId(long aNewId)
    {
        sdiId = aNewId;
    }

    public void setCardHolderName(String aNewCardHolderName)
    {
        cardHolderName = aNewCardHolderName;
    }

    public String getType()
    {
        return type;
    }

    public void setLast4digits(String digits)
    {
        last4digits = digits;
    }

    public String getCardHolderName()
    {
        return cardHolderName;
    }

    public void setExpiryDate(String aNewExpiryDate)
    {
        expiryDate = aNewExpiryDate;
    }

    /**
     * Returns the new row id, or -1 if the insert fails. It does not store the id on this object,
     * so the caller must keep the returned value.
     */
    public long insert(SQLiteDatabase aDatabase)
    {
        long lRowId;
        ContentValues values;
        values = new ContentValues();
        values.put("sdiid", getSdiId());
        values.put("type", getType());
        values.put("last4digits", getLast4digits());
        values.put("cardholdername", getCardHolderName());
        values.put("expirydate", getExpiryDate());
        values.put("is_default", isDefault());
        lRowId = aDatabase.insert("sdicreditcard", "sdiid", values);
        return lRowId;
    }

    public String getLast4digits()
    {
        return last4digits;
    }

    public boolean isDefault() {
        return this.mIsDefault;
    }

    public String getExpiryDate()
    {
        return expiryDate;
    }

    public void update(SQLiteDatabase aDatabase)
    {
        ContentValues values;
        values = new ContentValues();
        values.put("sdiid", getSdiId());
        values.put("type", getType());
        values.put("last4digits", getLast4digits());
        values.put("cardholdername", getCardHolderName());
        values.put("expirydate", getExpiryDate());
        values.put("is_default", isDefault());
        // Matches on sdiid, not _id, so every row sharing this card's sdiid is overwritten. A card
        // still at the default -1 would update any rows stored with -1.
        aDatabase.update("sdicreditcard", values, "sdiid=?", new String[] {
            String.valueOf(getSdiId())
        });
    }

    @Override
    public int hashCode()
    {
        return 33;
    }

    @Override
    public boolean equals(Object obj)
    {
        if(obj instanceof SDICreditCard)
        {
            SDICreditCard creditCard = (SDICreditCard)obj;
            return  JSAObjectUtil.areEqual(creditCard.getCardHolderName(), cardHolderName) &&
                JSAObjectUtil.areEqual(creditCard.getExpiryDate(), expiryDate) &&
                JSAObjectUtil.areEqual(creditCard.getLast4digits(), last4digits) &&
                JSAObjectUtil.areEqual(creditCard.getType(), type) &&
                JSAObjectUtil.areEqual(creditCard.isDefault(), mIsDefault);
        }
        return false;
    }
}
