// Stand-in for the helper library's nz.co.jsalibrary.android.widget.adapter.JSAMergeRecyclerAdapter
// (the library is not served): a RecyclerView adapter that shows several adapters, and single
// views (held by a ViewsAdapter), one after another. Each part keeps its own view types (mapped to
// types of the merged adapter), and its changes show in the merged one.
package nz.co.jsalibrary.android.widget.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"rawtypes", "unchecked"})
public class JSAMergeRecyclerAdapter<A extends RecyclerView.Adapter> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The part of the merged adapter a position falls in, and the position within it.
     */
    public static class LocalAdapter {

        /**
         * The part: an added adapter, or the ViewsAdapter of an added view.
         */
        public final RecyclerView.Adapter adapter;

        /**
         * The position within the part.
         */
        public final int localPosition;

        public LocalAdapter(final RecyclerView.Adapter adapter, final int localPosition) {
            this.adapter = adapter;
            this.localPosition = localPosition;
        }
    }

    /**
     * Holds one of the views a ViewsAdapter shows.
     */
    public static class ViewsViewHolder extends RecyclerView.ViewHolder {

        public ViewsViewHolder(final View view) {
            super(view);
        }
    }

    /**
     * An adapter of fixed views, one a row (each its own view type).
     */
    public static class ViewsAdapter extends RecyclerView.Adapter<ViewsViewHolder> {

        private final List<View> mViews;

        public ViewsAdapter(final List<View> views) {
            mViews = views;
        }

        @Override
        public int getItemCount() {
            return mViews.size();
        }

        @Override
        public int getItemViewType(final int position) {
            return position;
        }

        @Override
        public ViewsViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            final View view = mViews.get(viewType);
            final ViewParent oldParent = view.getParent();
            if (oldParent instanceof ViewGroup) {
                ((ViewGroup) oldParent).removeView(view);
            }
            return new ViewsViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewsViewHolder holder, final int position) {
        }
    }

    private final Context mContext;
    private final List<RecyclerView.Adapter> mParts = new ArrayList<RecyclerView.Adapter>();
    // merged view type -> part index and the part's own view type
    private final SparseIntArray mTypeParts = new SparseIntArray();
    private final SparseIntArray mTypeLocalTypes = new SparseIntArray();
    private final SparseArray<SparseIntArray> mPartTypes = new SparseArray<SparseIntArray>();
    private int mNextType;
    private final RecyclerView.AdapterDataObserver mObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(final int positionStart, final int itemCount) {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeInserted(final int positionStart, final int itemCount) {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeRemoved(final int positionStart, final int itemCount) {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeMoved(final int fromPosition, final int toPosition, final int itemCount) {
            notifyDataSetChanged();
        }
    };

    public JSAMergeRecyclerAdapter(final Context context) {
        mContext = context;
    }

    /**
     * Adds the adapter after the parts added before.
     */
    public void addAdapter(final A adapter) {
        addPart(adapter);
    }

    /**
     * Adds the view, as a row of its own, after the parts added before.
     */
    public void addView(final View view) {
        final List<View> views = new ArrayList<View>();
        views.add(view);
        addPart(new ViewsAdapter(views));
    }

    /**
     * Removes every part.
     */
    public void clear() {
        for (final RecyclerView.Adapter part : mParts) {
            part.unregisterAdapterDataObserver(mObserver);
        }
        mParts.clear();
        mPartTypes.clear();
        mTypeParts.clear();
        mTypeLocalTypes.clear();
    }

    /**
     * Tells the RecyclerView the parts (or their contents) have changed.
     */
    public void notifyChanged() {
        notifyDataSetChanged();
    }

    /**
     * @return The part the merged position falls in and the position within it.
     * @throws IndexOutOfBoundsException For a position outside the merged adapter.
     */
    public LocalAdapter getLocalAdapter(final int position) {
        int start = 0;
        for (final RecyclerView.Adapter part : mParts) {
            final int count = part.getItemCount();
            if (position < start + count) {
                return new LocalAdapter(part, position - start);
            }
            start += count;
        }
        throw new IndexOutOfBoundsException("position " + position + " of " + start);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (final RecyclerView.Adapter part : mParts) {
            count += part.getItemCount();
        }
        return count;
    }

    @Override
    public int getItemViewType(final int position) {
        final LocalAdapter local = getLocalAdapter(position);
        final int partIndex = mParts.indexOf(local.adapter);
        final int localType = local.adapter.getItemViewType(local.localPosition);
        SparseIntArray types = mPartTypes.get(partIndex);
        if (types == null) {
            types = new SparseIntArray();
            mPartTypes.put(partIndex, types);
        }
        int type = types.get(localType, -1);
        if (type == -1) {
            type = mNextType++;
            types.put(localType, type);
            mTypeParts.put(type, partIndex);
            mTypeLocalTypes.put(type, localType);
        }
        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final RecyclerView.Adapter part = mParts.get(mTypeParts.get(viewType));
        return part.onCreateViewHolder(parent, mTypeLocalTypes.get(viewType));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final LocalAdapter local = getLocalAdapter(position);
        local.adapter.onBindViewHolder(holder, local.localPosition);
    }

    private void addPart(final RecyclerView.Adapter part) {
        mParts.add(part);
        part.registerAdapterDataObserver(mObserver);
    }
}
