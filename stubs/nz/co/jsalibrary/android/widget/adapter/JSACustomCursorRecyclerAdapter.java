// Stand-in for the helper library's
// nz.co.jsalibrary.android.widget.adapter.JSACustomCursorRecyclerAdapter (the library is not
// served): a RecyclerView adapter over a cursor whose rows are inflated from a layout and held by a
// view holder of the given class (made with its (Context, View) or (View) constructor), which the
// subclass binds to the cursor's row. Given the name of an id column, its item ids are stable.
// Given a filter (the query of its rows), notifyChanged() reads its rows again from it.
package nz.co.jsalibrary.android.widget.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FilterQueryProvider;

public abstract class JSACustomCursorRecyclerAdapter<H extends JSACustomViewHolder> extends RecyclerView.Adapter<H> {

    private final Class<H> mHolderClass;
    private final Context mContext;
    private final int mLayoutResId;
    private final String mIdColumnName;
    private final SparseBooleanArray mSelection = new SparseBooleanArray();
    private Cursor mCursor;
    private FilterQueryProvider mFilter;

    public JSACustomCursorRecyclerAdapter(final Class<H> holderClass, final Context context, final Cursor cursor, final int layoutResId) {
        this(holderClass, context, cursor, layoutResId, null);
    }

    /**
     * @param idColumnName The column of the rows' ids (the item ids), or null for none.
     */
    public JSACustomCursorRecyclerAdapter(final Class<H> holderClass, final Context context, final Cursor cursor, final int layoutResId, final String idColumnName) {
        mHolderClass = holderClass;
        mContext = context;
        mCursor = cursor;
        mLayoutResId = layoutResId;
        mIdColumnName = idColumnName;
        setHasStableIds(idColumnName != null);
    }

    /**
     * Binds the holder (of the adapter's holder class) to the cursor, which is at the holder's
     * position.
     */
    protected abstract void bindCursorViewHolder(JSACustomViewHolder holder, Cursor cursor);

    public Context getContext() {
        return mContext;
    }

    public Cursor getCursor() {
        return mCursor;
    }

    /**
     * Uses the cursor (null for none), closes the one before, and redraws.
     */
    public void changeCursor(final Cursor cursor) {
        if (cursor == mCursor) {
            return;
        }
        final Cursor old = mCursor;
        mCursor = cursor;
        notifyDataSetChanged();
        if (old != null && !old.isClosed()) {
            old.close();
        }
    }

    /**
     * Sets the query the rows are read from by {@link #notifyChanged()}; null for none.
     */
    public void setFilter(final FilterQueryProvider filter) {
        mFilter = filter;
    }

    /**
     * Reads the rows again from the filter (no rows without one) and redraws.
     */
    public void notifyChanged() {
        changeCursor(mFilter != null ? mFilter.runQuery(null) : null);
    }

    /**
     * Redraws the rows.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    public void setSelected(final int position, final boolean selected) {
        if (selected) {
            mSelection.put(position, true);
        } else {
            mSelection.delete(position);
        }
    }

    public boolean isSelected(final int position) {
        return mSelection.get(position);
    }

    public void clearSelection() {
        mSelection.clear();
    }

    @Override
    public int getItemCount() {
        return mCursor != null && !mCursor.isClosed() ? mCursor.getCount() : 0;
    }

    @Override
    public long getItemId(final int position) {
        if (mIdColumnName == null || mCursor == null || !mCursor.moveToPosition(position)) {
            return RecyclerView.NO_ID;
        }
        return mCursor.getLong(mCursor.getColumnIndexOrThrow(mIdColumnName));
    }

    @Override
    public H onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View row = LayoutInflater.from(mContext).inflate(mLayoutResId, parent, false);
        return JSAWrapperFactory.create(mHolderClass, mContext, row);
    }

    @Override
    public void onBindViewHolder(final H holder, final int position) {
        if (!mCursor.moveToPosition(position)) {
            throw new IllegalStateException("cannot move cursor to position " + position);
        }
        bindCursorViewHolder(holder, mCursor);
    }
}
