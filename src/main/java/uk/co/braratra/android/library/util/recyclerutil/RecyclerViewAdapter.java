package uk.co.braratra.android.library.util.recyclerutil;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A recycler adapter over a list of items that can be replaced and reordered.
 */
public abstract class RecyclerViewAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final List<T> mItems = new ArrayList<T>();

    /**
     * Replaces the items and redraws the list.
     */
    public void setItems(@NonNull final List<? extends T> items) {
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    public T getItem(final int position) {
        return mItems.get(position);
    }

    /**
     * Moves the item at fromPosition to toPosition, shifting the items between.
     */
    public void moveItem(final int fromPosition, final int toPosition) {
        if (fromPosition == toPosition) {
            return;
        }
        mItems.add(toPosition, mItems.remove(fromPosition));
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }
}
