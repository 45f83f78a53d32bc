// Stand-in for the helper library's nz.co.jsalibrary.android.database.JSACursorProxy (the library is
// not served): a cursor that hands every call to another (subclasses change the ones they
// override); a BackgroundCursorProxy has its rows counted (its window filled) when it is made, so a
// cursor made on a worker thread is not first read on the main thread; a CloneableCursorProxy
// keeps the query that made it and can run it again.
package nz.co.jsalibrary.android.database;

import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.sqlite.SQLiteDatabase;

public class JSACursorProxy extends CursorWrapper {

    public JSACursorProxy(final Cursor cursor) {
        super(cursor);
    }

    public static class BackgroundCursorProxy extends JSACursorProxy {

        public BackgroundCursorProxy(final Cursor cursor) {
            super(cursor);
            cursor.getCount();
        }
    }

    public static class CloneableCursorProxy extends JSACursorProxy {

        private final String mSql;
        private final String[] mSelectionArgs;

        /**
         * @param sql The query that made the cursor, and its arguments.
         */
        public CloneableCursorProxy(final Cursor cursor, final String sql, final String[] selectionArgs) {
            super(cursor);
            mSql = sql;
            mSelectionArgs = selectionArgs;
        }

        /**
         * @return A new cursor of the same query, run on the database.
         */
        public Cursor createCursor(final SQLiteDatabase database) {
            return database.rawQuery(mSql, mSelectionArgs);
        }
    }
}
