package uk.co.braratra.android.library.ui.fragment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import nz.co.jsalibrary.android.widget.adapter.JSAMergeRecyclerAdapter;

/**
 * The {@link SDIShopHomeSectionedListFragment}'s adapter.
 */
class MergeAdapter extends JSAMergeRecyclerAdapter {

    /**
     * Constructor.
     * @param context the context.
     */
    private MergeAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This only delegates. Routing each position to its child adapter is done by
        // JSAMergeRecyclerAdapter.
        super.onBindViewHolder(holder, position);
    }
}
