package uk.co.braratra.android.library.ui.helper.adapter;

import android.support.v7.widget.RecyclerView$Adapter;
import android.support.v7.widget.RecyclerView$ViewHolder;

/**
 * Adapter that wraps another adapter and divides its items into sections.
 */
public abstract class SimpleSectionedRecyclerViewAdapter<W extends RecyclerView$ViewHolder> extends RecyclerView$Adapter<RecyclerView$ViewHolder> {

    /**
     * Simple class that holds the position of a section.
     */
    public static class Section {
        /**
         * The section's position. Sections are put in ascending order of this value by
         * SimpleSectionedRecyclerViewAdapter$2.
         */
        int position;
    }

    /**
     * Underlying wrapped adapter.
     */
    RecyclerView$Adapter mWrappedAdapter;

    /**
     * Whether the wrapped adapter has any items.
     */
    boolean mHasItems;
}
