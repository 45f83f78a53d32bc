package uk.co.braratra.android.library.ui.helper;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Forwards counts, ids, view types, view holder creation and binding to the adapter passed in. It
 * also relays that adapter's change notifications, so a RecyclerView attached to the wrapper stays
 * in step with the wrapped data. Subclasses can reach the inner adapter through getWrappedAdapter.
 */
public class RecyclerAdapterWrapper extends RecyclerView.Adapter {

    /**
     * Fields
     */

    private RecyclerView.Adapter<RecyclerView.ViewHolder> wrappedAdapter = null;

    /**
     * Constructors
     */

    public RecyclerAdapterWrapper(RecyclerView.Adapter<RecyclerView.ViewHolder> wrappedAdapter) {
        this.wrappedAdapter = wrappedAdapter;
        // The observer is registered once, here, so every later change in the wrapped adapter is
        // repeated on the wrapper.
        wrappedAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                RecyclerAdapterWrapper.this.notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                RecyclerAdapterWrapper.this.notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                RecyclerAdapterWrapper.this.notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int fromPosition, int toPosition) {
                // The two values are the start position and item count and are passed through
                // unchanged.
                RecyclerAdapterWrapper.this.notifyItemRangeRemoved(fromPosition, toPosition);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // itemCount is not passed on; the change is announced as a move of the single item
                // at fromPosition to toPosition.
                RecyclerAdapterWrapper.this.notifyItemMoved(fromPosition, toPosition);
            }
        });
    }

    /**
     * Adapter
     */

    @Override
    public int getItemCount() {
        return this.wrappedAdapter.getItemCount();
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the wrapped adapter, so stable-id behaviour depends on how that adapter
        // implements getItemId.
        return this.wrappedAdapter.getItemId(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.wrappedAdapter.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        return this.wrappedAdapter.getItemViewType(position);
    }

    /**
     * Getters / Setters
     */

    protected RecyclerView.Adapter getWrappedAdapter() {
        return (this.wrappedAdapter);
    }

    /**
     * Methods
     */

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types from getItemViewType are passed back unchanged, so the wrapped adapter
        // receives the same values it produced.
        return this.wrappedAdapter.onCreateViewHolder(parent, viewType);
    }


}
