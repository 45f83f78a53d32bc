// Stand-in for the helper library's nz.co.jsalibrary.android.database.JSATypedDbBase (the library is
// not served): a table kept from the fields of an object class. Each field that is neither static
// nor transient is a column named <table>_<field in snake case, without its "m" prefix> (mTrackSource
// of table sdicachetrack is sdicachetrack_track_source); mId is the INTEGER PRIMARY KEY
// AUTOINCREMENT, set on the object when it is inserted. Numbers and booleans are INTEGER (or REAL),
// strings and enums (by name) TEXT, dates INTEGER milliseconds. The class needs a no-argument
// constructor (of any visibility). The table registers itself with its helper.
package nz.co.jsalibrary.android.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class JSATypedDbBase<T> extends JSADbBase<T, JSADbBase.QueryParams, JSATypedDbBase.TypedUpdateParams> {

    private static final String ID_FIELD = "mId";

    /**
     * Options of a write: the conflict algorithm (SQLiteDatabase.CONFLICT_*, 0 for none).
     */
    public static class TypedUpdateParams extends JSADbBase.UpdateParams {

        private final int mConflictAlgorithm;

        public TypedUpdateParams(final int conflictAlgorithm) {
            mConflictAlgorithm = conflictAlgorithm;
        }

        public int getConflictAlgorithm() {
            return mConflictAlgorithm;
        }
    }

    private final Class<T> mType;
    private final int mTableVersion;
    private final List<Field> mFields = new ArrayList<Field>();
    private Field mIdField;

    /**
     * @param tableVersion The version of the table (of the database it is in).
     */
    public JSATypedDbBase(final JSATypedDbHelper dbHelper, final Class<T> type, final int tableVersion) {
        mType = type;
        mTableVersion = tableVersion;
        for (Class<?> current = type; current != null && current != Object.class; current = current.getSuperclass()) {
            for (final Field field : current.getDeclaredFields()) {
                final int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                    continue;
                }
                field.setAccessible(true);
                if (ID_FIELD.equals(field.getName())) {
                    mIdField = field;
                }
                mFields.add(field);
            }
        }
        dbHelper.registerTypedDb(type, this);
    }

    /**
     * @return The column of the field.
     */
    private String getColumnName(final Field field) {
        String name = field.getName();
        if (name.length() > 1 && name.charAt(0) == 'm' && Character.isUpperCase(name.charAt(1))) {
            name = name.substring(1);
        }
        final StringBuilder column = new StringBuilder(getTableName()).append('_');
        for (int i = 0; i < name.length(); i++) {
            final char c = name.charAt(i);
            if (Character.isUpperCase(c)) {
                if (i > 0) {
                    column.append('_');
                }
                column.append(Character.toLowerCase(c));
            } else {
                column.append(c);
            }
        }
        return column.toString();
    }

    private String getColumnDefinition(final Field field) {
        final Class<?> type = field.getType();
        if (field == mIdField) {
            return "INTEGER PRIMARY KEY AUTOINCREMENT";
        }
        if (type == long.class || type == Long.class || type == int.class || type == Integer.class || type == short.class || type == Short.class
                || type == byte.class || type == Byte.class || type == boolean.class || type == Boolean.class || Date.class.isAssignableFrom(type)) {
            return "INTEGER";
        }
        if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
            return "REAL";
        }
        return "TEXT";
    }

    // --------------------------------------------------------------------------------
    // Table
    // --------------------------------------------------------------------------------

    @Override
    public void createTable(final SQLiteDatabase database) throws Exception {
        final StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(getTableName()).append(" (");
        for (int i = 0; i < mFields.size(); i++) {
            if (i > 0) {
                sql.append(", ");
            }
            sql.append(getColumnName(mFields.get(i))).append(' ').append(getColumnDefinition(mFields.get(i)));
        }
        database.execSQL(sql.append(')').toString());
    }

    /**
     * Creates the table when it is missing, and adds the columns of fields it lacks.
     */
    @Override
    public void upgradeTable(final SQLiteDatabase database, final int oldVersion, final int newVersion) throws Exception {
        createTable(database);
        final Set<String> existing = new HashSet<String>();
        final Cursor cursor = database.rawQuery("PRAGMA table_info(" + getTableName() + ")", null);
        try {
            final int nameIndex = cursor.getColumnIndexOrThrow("name");
            while (cursor.moveToNext()) {
                existing.add(cursor.getString(nameIndex));
            }
        } finally {
            cursor.close();
        }
        for (final Field field : mFields) {
            final String column = getColumnName(field);
            if (!existing.contains(column) && field != mIdField) {
                database.execSQL("ALTER TABLE " + getTableName() + " ADD COLUMN " + column + " " + getColumnDefinition(field));
            }
        }
    }

    // --------------------------------------------------------------------------------
    // Objects and rows
    // --------------------------------------------------------------------------------

    @Override
    protected String getUniqueColumnName() {
        return getColumnName(mIdField);
    }

    @Override
    protected String getUniqueId(final T item) {
        final Object id = get(mIdField, item);
        return id != null ? id.toString() : null;
    }

    @Override
    public T loadItemFromCursor(final Cursor cursor, final SQLiteDatabase database, final boolean deep, final JSADbBase.QueryParams queryParams) {
        final T item = newItem();
        for (final Field field : mFields) {
            final int index = cursor.getColumnIndex(getColumnName(field));
            if (index >= 0) {
                set(field, item, read(cursor, index, field.getType()));
            }
        }
        return item;
    }

    @Override
    protected ContentValues getContentValuesForInsert(final T item, final SQLiteDatabase database, final TypedUpdateParams updateParams) {
        final ContentValues values = getContentValuesForUpdate(item, database, updateParams);
        if (get(mIdField, item) == null) {
            values.remove(getColumnName(mIdField));
        }
        return values;
    }

    @Override
    protected ContentValues getContentValuesForUpdate(final T item, final SQLiteDatabase database, final TypedUpdateParams updateParams) {
        final ContentValues values = new ContentValues();
        for (final Field field : mFields) {
            put(values, getColumnName(field), get(field, item));
        }
        return values;
    }

    /**
     * Inserts the object's row and sets its id.
     */
    @Override
    protected long insertItem(final T item, final SQLiteDatabase database, final TypedUpdateParams updateParams) {
        final ContentValues values = getContentValuesForInsert(item, database, updateParams);
        final int conflictAlgorithm = updateParams != null ? updateParams.getConflictAlgorithm() : SQLiteDatabase.CONFLICT_NONE;
        final long rowId = database.insertWithOnConflict(getTableName(), null, values, conflictAlgorithm);
        if (rowId != -1 && mIdField != null && get(mIdField, item) == null) {
            final Class<?> idType = mIdField.getType();
            set(mIdField, item, idType == Integer.class || idType == int.class ? (Object) Integer.valueOf((int) rowId) : (Object) Long.valueOf(rowId));
        }
        return rowId;
    }

    @Override
    public boolean updateItem(final T item, final SQLiteDatabase database, final TypedUpdateParams updateParams) {
        final int conflictAlgorithm = updateParams != null ? updateParams.getConflictAlgorithm() : SQLiteDatabase.CONFLICT_NONE;
        return database.updateWithOnConflict(getTableName(), getContentValuesForUpdate(item, database, updateParams),
                getUniqueColumnName() + " = ?", new String[]{getUniqueId(item)}, conflictAlgorithm) > 0;
    }

    private T newItem() {
        try {
            final Constructor<T> constructor = mType.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (final ReflectiveOperationException e) {
            throw new IllegalStateException("cannot make " + mType.getName() + " (it needs a no-argument constructor)", e);
        }
    }

    private static Object get(final Field field, final Object item) {
        try {
            return field.get(item);
        } catch (final IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(final Field field, final Object item, final Object value) {
        if (value == null && field.getType().isPrimitive()) {
            return;
        }
        try {
            field.set(item, value);
        } catch (final IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void put(final ContentValues values, final String column, final Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof Long) {
            values.put(column, (Long) value);
        } else if (value instanceof Integer) {
            values.put(column, (Integer) value);
        } else if (value instanceof Short) {
            values.put(column, (Short) value);
        } else if (value instanceof Byte) {
            values.put(column, (Byte) value);
        } else if (value instanceof Boolean) {
            values.put(column, ((Boolean) value) ? 1 : 0);
        } else if (value instanceof Double) {
            values.put(column, (Double) value);
        } else if (value instanceof Float) {
            values.put(column, (Float) value);
        } else if (value instanceof Date) {
            values.put(column, ((Date) value).getTime());
        } else if (value instanceof Enum) {
            values.put(column, ((Enum<?>) value).name());
        } else {
            values.put(column, value.toString());
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object read(final Cursor cursor, final int index, final Class<?> type) {
        if (cursor.isNull(index)) {
            return null;
        }
        if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        }
        if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        }
        if (type == short.class || type == Short.class) {
            return cursor.getShort(index);
        }
        if (type == byte.class || type == Byte.class) {
            return (byte) cursor.getInt(index);
        }
        if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        }
        if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        }
        if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        }
        if (Date.class.isAssignableFrom(type)) {
            return new Date(cursor.getLong(index));
        }
        if (type.isEnum()) {
            return Enum.valueOf((Class<? extends Enum>) type, cursor.getString(index));
        }
        return cursor.getString(index);
    }
}
