// Stand-in for the helper library's nz.co.jsalibrary.android.widget.adapter.JSACustomCursorAdapter
// (the library is not served): a CursorAdapter whose rows are inflated from a layout and wrapped in
// an object of the given class (made with its (Context, View) or (View) constructor, kept as the
// row's tag), which the subclass binds to the cursor's row.
package nz.co.jsalibrary.android.widget.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class JSACustomCursorAdapter<W> extends CursorAdapter {

    private final Class<W> mWrapperClass;
    private final int mLayoutResId;

    public JSACustomCursorAdapter(final Class<W> wrapperClass, final Context context, final Cursor cursor, final int layoutResId) {
        super(context, cursor, 0);
        mWrapperClass = wrapperClass;
        mLayoutResId = layoutResId;
    }

    /**
     * Binds the row's wrapper to the cursor, which is at the row's position.
     */
    protected abstract void bindRow(W wrapper, Cursor cursor);

    public Context getContext() {
        return mContext;
    }

    @Override
    public View newView(final Context context, final Cursor cursor, final ViewGroup parent) {
        final View row = LayoutInflater.from(context).inflate(mLayoutResId, parent, false);
        row.setTag(JSAWrapperFactory.create(mWrapperClass, context, row));
        return row;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void bindView(final View view, final Context context, final Cursor cursor) {
        bindRow((W) view.getTag(), cursor);
    }
}
