// Stand-in for the helper library's nz.co.jsalibrary.android.database.JSASQLiteDatabaseCursorLoader
// (the library is not served): a loader of the cursor of a raw SQL query (its "selection") run on a
// database, in the background, kept and re-run like a CursorLoader's; setting the query or its
// arguments loads again. A CloneableCursorLoader delivers its cursor as a
// JSACursorProxy.CloneableCursorProxy of the query.
package nz.co.jsalibrary.android.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.content.AsyncTaskLoader;

public class JSASQLiteDatabaseCursorLoader extends AsyncTaskLoader<Cursor> {

    private final SQLiteDatabase mDatabase;
    private String mSelection;
    private String[] mSelectionArgs;
    private Cursor mCursor;

    /**
     * @param selection The raw SQL query.
     * @param selectionArgs Its arguments (may be null).
     */
    public JSASQLiteDatabaseCursorLoader(final Context context, final String selection, final String[] selectionArgs, final SQLiteDatabase database) {
        super(context);
        mSelection = selection;
        mSelectionArgs = selectionArgs;
        mDatabase = database;
    }

    protected String getSelection() {
        return mSelection;
    }

    protected String[] getSelectionArgs() {
        return mSelectionArgs;
    }

    /**
     * Sets the query and loads again.
     */
    protected void setSelection(final String selection) {
        mSelection = selection;
        onContentChanged();
    }

    /**
     * Sets the query's arguments and loads again.
     */
    protected void setSelectionArgs(final String[] selectionArgs) {
        mSelectionArgs = selectionArgs;
        onContentChanged();
    }

    protected SQLiteDatabase getDatabase() {
        return mDatabase;
    }

    /**
     * @return The cursor of the query (its rows counted).
     */
    @Override
    public Cursor loadInBackground() {
        final Cursor cursor = mDatabase.rawQuery(mSelection, mSelectionArgs);
        cursor.getCount();
        return cursor;
    }

    @Override
    public void deliverResult(final Cursor cursor) {
        if (isReset()) {
            if (cursor != null) {
                cursor.close();
            }
            return;
        }
        final Cursor old = mCursor;
        mCursor = cursor;
        if (isStarted()) {
            super.deliverResult(cursor);
        }
        if (old != null && old != cursor && !old.isClosed()) {
            old.close();
        }
    }

    @Override
    protected void onStartLoading() {
        if (mCursor != null) {
            deliverResult(mCursor);
        }
        if (takeContentChanged() || mCursor == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    public void onCanceled(final Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        if (mCursor != null && !mCursor.isClosed()) {
            mCursor.close();
        }
        mCursor = null;
    }

    public static class CloneableCursorLoader extends JSASQLiteDatabaseCursorLoader {

        public CloneableCursorLoader(final Context context, final String selection, final String[] selectionArgs, final SQLiteDatabase database) {
            super(context, selection, selectionArgs, database);
        }

        @Override
        public Cursor loadInBackground() {
            final String selection = getSelection();
            final String[] selectionArgs = getSelectionArgs();
            final Cursor cursor = getDatabase().rawQuery(selection, selectionArgs);
            cursor.getCount();
            return new JSACursorProxy.CloneableCursorProxy(cursor, selection, selectionArgs);
        }
    }
}
