// Stand-in for the helper library's nz.co.jsalibrary.android.widget.adapter.JSACustomArrayAdapter
// (the library is not served): an ArrayAdapter whose rows are inflated from a layout (one a view
// type) and wrapped in an object of the given class (made with its (Context, View) or (View)
// constructor, kept as the row's tag), which the subclass binds to the row's item.
package nz.co.jsalibrary.android.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

public abstract class JSACustomArrayAdapter<T, W> extends ArrayAdapter<T> {

    private final Class<W> mWrapperClass;
    private final int[] mLayoutResIds;

    public JSACustomArrayAdapter(final Class<W> wrapperClass, final Context context, final int layoutResId, final List<T> items) {
        this(wrapperClass, context, new int[]{layoutResId}, items);
    }

    /**
     * @param layoutResIds The row layout of each view type, by getItemViewType.
     */
    public JSACustomArrayAdapter(final Class<W> wrapperClass, final Context context, final int[] layoutResIds, final List<T> items) {
        super(context, 0, items);
        mWrapperClass = wrapperClass;
        mLayoutResIds = layoutResIds;
    }

    /**
     * Binds the row's wrapper to the item.
     */
    protected abstract void bindRow(W wrapper, T item);

    /**
     * Binds the row at the position; by default binds the wrapper to the position's item.
     */
    protected void updateRow(final W wrapper, final int position) {
        bindRow(wrapper, getItem(position));
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        final View row;
        final W wrapper;
        if (convertView != null && mWrapperClass.isInstance(convertView.getTag())) {
            row = convertView;
            wrapper = (W) convertView.getTag();
        } else {
            row = newView(position, parent);
            wrapper = (W) row.getTag();
        }
        updateRow(wrapper, position);
        return row;
    }

    /**
     * Makes a row for the position: inflated from the layout of its view type, its wrapper made
     * and kept as its tag.
     */
    protected View newView(final int position, final ViewGroup parent) {
        final View row = LayoutInflater.from(getContext()).inflate(mLayoutResIds[getItemViewType(position)], parent, false);
        row.setTag(JSAWrapperFactory.create(mWrapperClass, getContext(), row));
        return row;
    }

    @Override
    public View getDropDownView(final int position, final View convertView, final ViewGroup parent) {
        return getView(position, convertView, parent);
    }
}
