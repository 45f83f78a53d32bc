// Stand-in for the helper library's nz.co.jsalibrary.android.widget.adapter.JSAMergeAdapter (the
// library is not served): a list adapter that shows several adapters one after another. An adapter
// added alone keeps its own view types (moved to a range of their own); one added with a view type
// index shows all its rows under that type.
package nz.co.jsalibrary.android.widget.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

public class JSAMergeAdapter extends BaseAdapter {

    private final List<ListAdapter> mAdapters = new ArrayList<ListAdapter>();
    // for each adapter: its fixed view type, or -1 when its own types are moved by its offset
    private final List<Integer> mFixedViewTypes = new ArrayList<Integer>();
    private final List<Integer> mViewTypeOffsets = new ArrayList<Integer>();
    private int mViewTypeCount;
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            notifyDataSetInvalidated();
        }
    };

    /**
     * Adds the adapter after those added before; its view types take a range of their own.
     */
    public void addAdapter(final ListAdapter adapter) {
        add(adapter, -1, mViewTypeCount);
        mViewTypeCount += adapter.getViewTypeCount();
    }

    /**
     * Adds the adapter after those added before; its rows take the view type index.
     */
    public void addAdapter(final int viewType, final JSAViewTypeIndexedAdapter adapter) {
        add(adapter, viewType, 0);
        mViewTypeCount = Math.max(mViewTypeCount, viewType + 1);
    }

    private void add(final ListAdapter adapter, final int fixedViewType, final int offset) {
        mAdapters.add(adapter);
        mFixedViewTypes.add(fixedViewType);
        mViewTypeOffsets.add(offset);
        adapter.registerDataSetObserver(mObserver);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int count = 0;
        for (final ListAdapter adapter : mAdapters) {
            count += adapter.getCount();
        }
        return count;
    }

    @Override
    public Object getItem(final int position) {
        final int index = adapterIndex(position);
        return mAdapters.get(index).getItem(localPosition(index, position));
    }

    @Override
    public long getItemId(final int position) {
        final int index = adapterIndex(position);
        return mAdapters.get(index).getItemId(localPosition(index, position));
    }

    @Override
    public int getItemViewType(final int position) {
        final int index = adapterIndex(position);
        final int fixed = mFixedViewTypes.get(index);
        if (fixed >= 0) {
            return fixed;
        }
        final int localType = mAdapters.get(index).getItemViewType(localPosition(index, position));
        return localType < 0 ? localType : mViewTypeOffsets.get(index) + localType;
    }

    @Override
    public int getViewTypeCount() {
        return Math.max(mViewTypeCount, 1);
    }

    @Override
    public boolean areAllItemsEnabled() {
        for (final ListAdapter adapter : mAdapters) {
            if (!adapter.areAllItemsEnabled()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isEnabled(final int position) {
        final int index = adapterIndex(position);
        return mAdapters.get(index).isEnabled(localPosition(index, position));
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        final int index = adapterIndex(position);
        return mAdapters.get(index).getView(localPosition(index, position), convertView, parent);
    }

    private int adapterIndex(final int position) {
        int start = 0;
        for (int i = 0; i < mAdapters.size(); i++) {
            final int count = mAdapters.get(i).getCount();
            if (position < start + count) {
                return i;
            }
            start += count;
        }
        throw new IndexOutOfBoundsException("position " + position + " of " + start);
    }

    private int localPosition(final int index, final int position) {
        int start = 0;
        for (int i = 0; i < index; i++) {
            start += mAdapters.get(i).getCount();
        }
        return position - start;
    }
}
