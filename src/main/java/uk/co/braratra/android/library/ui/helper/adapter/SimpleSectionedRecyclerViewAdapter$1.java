package uk.co.braratra.android.library.ui.helper.adapter;

import android.support.v7.widget.RecyclerView$AdapterDataObserver;

/**
 * Before each change is passed on to the sectioned adapter, mHasItems is refreshed from the
 * wrapped adapter's current item count.
 */
class SimpleSectionedRecyclerViewAdapter$1 extends RecyclerView$AdapterDataObserver {
    SimpleSectionedRecyclerViewAdapter adapter;

    public void onChanged() {
        // A full change of the wrapped data reloads the whole sectioned list.
        this.adapter.mHasItems = (this.adapter.mWrappedAdapter.getItemCount() > 0);
        this.adapter.notifyDataSetChanged();
    }

    public void a(int positionStart, int itemCount) {
        this.adapter.mHasItems = (this.adapter.mWrappedAdapter.getItemCount() > 0);
        this.adapter.a(positionStart, itemCount);
    }

    public void b(int positionStart, int itemCount) {
        this.adapter.mHasItems = (this.adapter.mWrappedAdapter.getItemCount() > 0);
        this.adapter.c(positionStart, itemCount);
    }

    public void c(int positionStart, int itemCount) {
        this.adapter.mHasItems = (this.adapter.mWrappedAdapter.getItemCount() > 0);
        this.adapter.d(positionStart, itemCount);
    }
}
