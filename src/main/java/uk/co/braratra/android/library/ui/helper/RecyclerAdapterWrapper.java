package uk.co.braratra.android.library.ui.helper;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Forwards every adapter call to a wrapped adapter and relays its change notifications as its own.
 * Subclasses can extend behaviour while the wrapped adapter holds the data.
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
        // The wrapped adapter must not be null, because it is dereferenced on the next line.
        this.wrappedAdapter = wrappedAdapter;
        // Each change callback from the wrapped adapter is passed on to this wrapper with the same
        // position arguments. This keeps views bound to the wrapper in step with the wrapped data.
        wrappedAdapter.a(new RecyclerView.AdapterDataObserver() {
            @Override
            public void a() {
                RecyclerAdapterWrapper.this.f();
            }

            @Override
            public void a(int positionStart, int itemCount) {
                RecyclerAdapterWrapper.this.a(positionStart, itemCount);
            }

            @Override
            public void b(int positionStart, int itemCount) {
                RecyclerAdapterWrapper.this.c(positionStart, itemCount);
            }

            @Override
            public void c(int fromPosition, int toPosition) {
                RecyclerAdapterWrapper.this.d(fromPosition, toPosition);
            }
        });
    }

    /**
     * Adapter
     */

    @Override
    public int L_() {
        return this.wrappedAdapter.L_();
    }

    @Override
    public long a(int position) {
        return this.wrappedAdapter.a(position);
    }

    @Override
    public void a(RecyclerView.ViewHolder holder, int position) {
        this.wrappedAdapter.a(holder, position);
    }

    @Override
    public int b(int position) {
        return this.wrappedAdapter.b(position);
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
    public RecyclerView.ViewHolder b(ViewGroup parent, int viewType) {
        return this.wrappedAdapter.b(parent, viewType);
    }


}
