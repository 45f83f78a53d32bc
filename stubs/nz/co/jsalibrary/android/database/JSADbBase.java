// Stand-in for the helper library's nz.co.jsalibrary.android.database.JSADbBase (the library is not
// served): one table of objects in an SQLite database. A subclass names the table, creates and
// upgrades it, turns a row into an object and an object into column values, and says which
// column(s) identify a row; this base selects, gets, inserts, updates and deletes objects. Queries
// take their values as arguments.
package nz.co.jsalibrary.android.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import nz.co.jsalibrary.android.tuple.JSATuple;

public abstract class JSADbBase<T, Q extends JSADbBase.QueryParams, U extends JSADbBase.UpdateParams> {

    /**
     * Options of a query (none here; subclasses may add).
     */
    public static class QueryParams {
    }

    /**
     * Options of a write (none here; subclasses may add).
     */
    public static class UpdateParams {
    }

    // --------------------------------------------------------------------------------
    // What a subclass says
    // --------------------------------------------------------------------------------

    public abstract String getTableName();

    public abstract void createTable(SQLiteDatabase database) throws Exception;

    public abstract void upgradeTable(SQLiteDatabase database, int oldVersion, int newVersion) throws Exception;

    /**
     * @param deep Whether objects the row refers to are loaded too.
     * @return The object of the cursor's current row.
     */
    public abstract T loadItemFromCursor(Cursor cursor, SQLiteDatabase database, boolean deep, Q queryParams);

    protected abstract ContentValues getContentValuesForInsert(T item, SQLiteDatabase database, U updateParams);

    protected abstract ContentValues getContentValuesForUpdate(T item, SQLiteDatabase database, U updateParams);

    /**
     * @return The column that identifies a row.
     */
    protected abstract String getUniqueColumnName();

    /**
     * @return The value of the identifying column for the object.
     */
    protected abstract String getUniqueId(T item);

    /**
     * @return The columns that together identify a row (by default the one identifying column).
     */
    protected String[] getUniqueColumnNames() {
        return new String[]{getUniqueColumnName()};
    }

    /**
     * @return The values of {@link #getUniqueColumnNames()} for the object, in that order.
     */
    protected String[] getUniqueIds(final T item) {
        return new String[]{getUniqueId(item)};
    }

    /**
     * @return The options of the queries this base runs (null by default).
     */
    protected Q getDefaultQueryParams() {
        return null;
    }

    /**
     * @return The options of the writes this base makes without being given any (null by
     * default).
     */
    protected U getDefaultUpdateParams() {
        return null;
    }

    // --------------------------------------------------------------------------------
    // Reading
    // --------------------------------------------------------------------------------

    /**
     * @return The objects of the rows the selection (with its arguments) picks, in the table's
     * order.
     */
    public List<T> getSelectedItems(final String selection, final String[] selectionArgs, final SQLiteDatabase database, final boolean deep) {
        return getSelectedItems(selection, selectionArgs, database, deep, false, null, 0);
    }

    /**
     * @return The objects of the rows whose column holds the value.
     */
    public List<T> getSelectedItems(final String column, final String value, final SQLiteDatabase database, final boolean deep) {
        return getSelectedItems(column + " = ?", new String[]{value}, database, deep);
    }

    /**
     * @param distinct Whether repeated rows are dropped.
     * @param orderBy The ORDER BY clause (without the words), or null.
     * @param limit The most rows, or 0 (or less) for all.
     */
    public List<T> getSelectedItems(final String selection, final String[] selectionArgs, final SQLiteDatabase database, final boolean deep, final boolean distinct, final String orderBy, final int limit) {
        final Cursor cursor = database.query(distinct, getTableName(), null, selection, selectionArgs, null, null, orderBy, limit > 0 ? Integer.toString(limit) : null);
        return loadItemsFromCursor(cursor, database, deep, true);
    }

    public List<T> getAllItems(final SQLiteDatabase database) {
        return getSelectedItems(null, (String[]) null, database, false);
    }

    /**
     * @return The object whose identifying column holds the id, or null.
     */
    public T getItem(final String id, final SQLiteDatabase database, final boolean deep) {
        final List<T> items = getSelectedItems(getUniqueColumnName() + " = ?", new String[]{id}, database, deep, false, null, 1);
        return items.isEmpty() ? null : items.get(0);
    }

    public T getItem(final long id, final SQLiteDatabase database) {
        return getItem(Long.toString(id), database, false);
    }

    /**
     * @param close Whether the cursor is closed afterwards.
     * @return The objects of all the cursor's rows, from the first.
     */
    public List<T> loadItemsFromCursor(final Cursor cursor, final SQLiteDatabase database, final boolean deep, final boolean close) {
        final List<T> items = new ArrayList<T>();
        try {
            if (cursor.moveToFirst()) {
                do {
                    items.add(loadItemFromCursor(cursor, database, deep, getDefaultQueryParams()));
                } while (cursor.moveToNext());
            }
        } finally {
            if (close) {
                cursor.close();
            }
        }
        return items;
    }

    /**
     * @return Each of the cursor's rows (from the first) as a map of column name to value, the
     * values read as strings (null for null); the cursor is left open.
     */
    @SuppressWarnings("unchecked")
    public static <V> List<Map<String, V>> getCursorValues(final Cursor cursor) {
        final List<Map<String, V>> rows = new ArrayList<Map<String, V>>();
        if (cursor.moveToFirst()) {
            final String[] columns = cursor.getColumnNames();
            do {
                final Map<String, V> row = new LinkedHashMap<String, V>();
                for (int i = 0; i < columns.length; i++) {
                    row.put(columns[i], (V) cursor.getString(i));
                }
                rows.add(row);
            } while (cursor.moveToNext());
        }
        return rows;
    }

    // --------------------------------------------------------------------------------
    // Writing
    // --------------------------------------------------------------------------------

    /**
     * @return The new row's id, or -1 when it was not inserted.
     */
    public long insertItem(final T item, final SQLiteDatabase database) {
        return insertItem(item, database, getDefaultUpdateParams());
    }

    /**
     * @return The new row's id, or -1.
     */
    protected long insertItem(final T item, final SQLiteDatabase database, final U updateParams) {
        return database.insert(getTableName(), null, getContentValuesForInsert(item, database, updateParams));
    }

    /**
     * @return True when a row was updated.
     */
    public boolean updateItem(final T item, final SQLiteDatabase database, final U updateParams) {
        return database.update(getTableName(), getContentValuesForUpdate(item, database, updateParams), uniqueSelection(), getUniqueIds(item)) > 0;
    }

    /**
     * @return True when a row was deleted.
     */
    public boolean deleteItem(final T item, final SQLiteDatabase database) {
        return database.delete(getTableName(), uniqueSelection(), getUniqueIds(item)) > 0;
    }

    /**
     * Deletes the rows the selection (with its arguments) picks.
     *
     * @return How many were deleted.
     */
    public int deleteSelectedItems(final String selection, final String[] selectionArgs, final SQLiteDatabase database) {
        return database.delete(getTableName(), selection, selectionArgs);
    }

    /**
     * Updates the object's row, or inserts one when there is none.
     *
     * @return True when a row was written.
     */
    public boolean insertOrUpdateItem(final T item, final SQLiteDatabase database) {
        final Cursor cursor = database.query(getTableName(), getUniqueColumnNames(), uniqueSelection(), getUniqueIds(item), null, null, null, "1");
        final boolean exists;
        try {
            exists = cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
        return exists ? updateItem(item, database, getDefaultUpdateParams()) : insertItem(item, database) != -1;
    }

    /**
     * @return True when every object's row was written.
     */
    public boolean insertOrUpdateItems(final List<? extends T> items, final SQLiteDatabase database) {
        boolean success = true;
        for (final T item : items) {
            success &= insertOrUpdateItem(item, database);
        }
        return success;
    }

    private String uniqueSelection() {
        final StringBuilder selection = new StringBuilder();
        for (final String column : getUniqueColumnNames()) {
            if (selection.length() > 0) {
                selection.append(" AND ");
            }
            selection.append(column).append(" = ?");
        }
        return selection.toString();
    }

    // --------------------------------------------------------------------------------
    // Tables
    // --------------------------------------------------------------------------------

    /**
     * @param columns Each column's name (first) and type and constraints (second).
     * @return CREATE TABLE of this table with the columns.
     */
    protected String buildCreateTableSQL(final List<? extends JSATuple> columns) {
        return buildCreateTableSQL(columns, null, false);
    }

    /**
     * @param ifNotExists Whether the table is created only when it is not there.
     */
    protected String buildCreateTableSQL(final List<? extends JSATuple> columns, final boolean ifNotExists) {
        return buildCreateTableSQL(columns, null, ifNotExists);
    }

    /**
     * @param primaryKey The columns that together are the table's primary key.
     */
    protected String buildCreateTableSQL(final List<? extends JSATuple> columns, final List<String> primaryKey) {
        return buildCreateTableSQL(columns, primaryKey, false);
    }

    protected String buildCreateTableSQL(final List<? extends JSATuple> columns, final List<String> primaryKey, final boolean ifNotExists) {
        final StringBuilder sql = new StringBuilder("CREATE TABLE ");
        if (ifNotExists) {
            sql.append("IF NOT EXISTS ");
        }
        sql.append(getTableName()).append(" (");
        boolean first = true;
        for (final JSATuple column : columns) {
            if (!first) {
                sql.append(", ");
            }
            sql.append(column.getFirst()).append(' ').append(column.getSecond());
            first = false;
        }
        if (primaryKey != null && !primaryKey.isEmpty()) {
            sql.append(", PRIMARY KEY (");
            for (int i = 0; i < primaryKey.size(); i++) {
                if (i > 0) {
                    sql.append(", ");
                }
                sql.append(primaryKey.get(i));
            }
            sql.append(')');
        }
        return sql.append(')').toString();
    }
}
