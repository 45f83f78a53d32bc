// Stand-in for the helper library's
// nz.co.jsalibrary.android.widget.adapter.JSACustomArrayRecyclerAdapter (the library is not served):
// a RecyclerView adapter over a list of items whose rows are inflated from a layout and held by a
// view holder of the given class (made with its (Context, View) or (View) constructor), which the
// subclass binds; it reports row clicks to its OnListItemClickListener.
package nz.co.jsalibrary.android.widget.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class JSACustomArrayRecyclerAdapter<T, H extends JSACustomViewHolder> extends RecyclerView.Adapter<H> {

    /**
     * Told of clicks on the adapter's rows.
     */
    public interface OnListItemClickListener {

        void onListItemClick(View view, int position);
    }

    private final Class<H> mHolderClass;
    private final Context mContext;
    private final int mLayoutResId;
    private List<T> mItems;
    private OnListItemClickListener mOnListItemClickListener;

    /**
     * @param items The adapter's items (kept, not copied: a change to the list shows once the
     * adapter is told of it; null for none).
     */
    @SuppressWarnings("unchecked")
    public JSACustomArrayRecyclerAdapter(final Class<H> holderClass, final Context context, final int layoutResId, final List<? extends T> items) {
        mHolderClass = holderClass;
        mContext = context;
        mLayoutResId = layoutResId;
        mItems = items != null ? (List<T>) items : new ArrayList<T>();
    }

    /**
     * Binds the holder (of the adapter's holder class) to the item at the position.
     */
    protected abstract void onBindCustomViewHolder(JSACustomViewHolder holder, int position);

    /**
     * Called when a holder's row is recycled.
     */
    protected void recycleViewHolder(final H holder) {
    }

    public Context getContext() {
        return mContext;
    }

    public T getItem(final int position) {
        return mItems.get(position);
    }

    public List<T> getItems() {
        return mItems;
    }

    /**
     * Uses the list (kept, not copied) as the adapter's items; notifies nothing.
     */
    @SuppressWarnings("unchecked")
    public void setItems(final List<? extends T> items) {
        mItems = items != null ? (List<T>) items : new ArrayList<T>();
    }

    /**
     * Adds the items to the adapter's list; notifies nothing.
     */
    public void addItems(final List<? extends T> items) {
        mItems.addAll(items);
    }

    /**
     * Empties the adapter's list; notifies nothing.
     */
    public void clearItems() {
        mItems.clear();
    }

    /**
     * @return The number of items (a subclass's getItemCount may differ).
     */
    public int getArraySize() {
        return mItems.size();
    }

    public void notifyItemsChanged() {
        notifyDataSetChanged();
    }

    public void setOnListItemClickListener(final OnListItemClickListener listener) {
        mOnListItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public H onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View row = LayoutInflater.from(mContext).inflate(mLayoutResId, parent, false);
        return JSAWrapperFactory.create(mHolderClass, mContext, row);
    }

    @Override
    public void onBindViewHolder(final H holder, final int position) {
        if (mOnListItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    final int adapterPosition = holder.getAdapterPosition();
                    if (adapterPosition != RecyclerView.NO_POSITION && mOnListItemClickListener != null) {
                        mOnListItemClickListener.onListItemClick(view, adapterPosition);
                    }
                }
            });
        }
        onBindCustomViewHolder(holder, position);
    }

    @Override
    public void onViewRecycled(final H holder) {
        super.onViewRecycled(holder);
        recycleViewHolder(holder);
    }
}
