package uk.co.braratra.android.library.ui.helper.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Adapter that wraps another adapter and divides its items into sections.
 * A section header row (of view holder type W, made by the subclass) is shown before the wrapped
 * item at each section's position. Section headers have view type 0; the wrapped adapter's view
 * types are shifted by one.
 */
public abstract class SimpleSectionedRecyclerViewAdapter<W extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int SECTION_TYPE = 0;

    /**
     * Simple class that holds the position of a section.
     */
    public static class Section {
        /**
         * The section's position. Sections are put in ascending order of this value by
         * setSections.
         */
        int position;
        /**
         * The header's position in this adapter.
         */
        int sectionedPosition;
        CharSequence title;

        public Section(final int position, final CharSequence title) {
            this.position = position;
            this.title = title;
        }

        public int getPosition() {
            return position;
        }

        public CharSequence getTitle() {
            return title;
        }
    }

    /**
     * Underlying wrapped adapter.
     */
    RecyclerView.Adapter mWrappedAdapter;

    /**
     * Whether the wrapped adapter has any items.
     */
    boolean mHasItems;

    private final SparseArray<Section> mSections = new SparseArray<Section>();

    public SimpleSectionedRecyclerViewAdapter(final RecyclerView.Adapter wrappedAdapter) {
        mWrappedAdapter = wrappedAdapter;
        mHasItems = wrappedAdapter.getItemCount() > 0;
        /**
         * Before each change is passed on to the sectioned adapter, mHasItems is refreshed from the
         * wrapped adapter's current item count.
         */
        mWrappedAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {

            public void onChanged() {
                // A full change of the wrapped data reloads the whole sectioned list.
                mHasItems = (mWrappedAdapter.getItemCount() > 0);
                notifyDataSetChanged();
            }

            public void onItemRangeChanged(int positionStart, int itemCount) {
                mHasItems = (mWrappedAdapter.getItemCount() > 0);
                final int sectionedStart = positionToSectionedPosition(positionStart);
                notifyItemRangeChanged(sectionedStart, positionToSectionedPosition(positionStart + itemCount - 1) - sectionedStart + 1);
            }

            public void onItemRangeInserted(int positionStart, int itemCount) {
                mHasItems = (mWrappedAdapter.getItemCount() > 0);
                notifyItemRangeInserted(positionToSectionedPosition(positionStart), itemCount);
            }

            public void onItemRangeRemoved(int positionStart, int itemCount) {
                mHasItems = (mWrappedAdapter.getItemCount() > 0);
                notifyItemRangeRemoved(positionToSectionedPosition(positionStart), itemCount);
            }
        });
    }

    /**
     * Makes a section header's view holder.
     */
    protected abstract W onCreateSectionViewHolder(ViewGroup parent);

    /**
     * Binds a section header.
     */
    protected abstract void onBindSectionViewHolder(W holder, Section section);

    /**
     * Replaces the sections (in any order: they are sorted by position).
     */
    public void setSections(final Section[] sections) {
        mSections.clear();
        final Section[] sorted = sections.clone();
        Arrays.sort(sorted, new Comparator<Section>() {

            @Override
            public int compare(SimpleSectionedRecyclerViewAdapter.Section o, SimpleSectionedRecyclerViewAdapter.Section o1) {
                // Ascending by position, using comparisons so that subtracting two large values cannot
                // overflow.
                return (o.position == o1.position) ? 0 : (o.position < o1.position) ? -1 : 1;
            }
        });
        int offset = 0;
        for (final Section section : sorted) {
            section.sectionedPosition = section.position + offset;
            mSections.append(section.sectionedPosition, section);
            ++offset;
        }
        notifyDataSetChanged();
    }

    public int positionToSectionedPosition(final int position) {
        int offset = 0;
        for (int i = 0; i < mSections.size(); i++) {
            if (mSections.valueAt(i).position > position) {
                break;
            }
            ++offset;
        }
        return position + offset;
    }

    /**
     * The wrapped adapter's position of a position here, RecyclerView.NO_POSITION for a header.
     */
    public int sectionedPositionToPosition(final int sectionedPosition) {
        if (isSectionHeaderPosition(sectionedPosition)) {
            return RecyclerView.NO_POSITION;
        }
        int offset = 0;
        for (int i = 0; i < mSections.size(); i++) {
            if (mSections.valueAt(i).sectionedPosition > sectionedPosition) {
                break;
            }
            --offset;
        }
        return sectionedPosition + offset;
    }

    public boolean isSectionHeaderPosition(final int position) {
        return mSections.get(position) != null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        if (viewType == SECTION_TYPE) {
            return onCreateSectionViewHolder(parent);
        }
        return mWrappedAdapter.onCreateViewHolder(parent, viewType - 1);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (isSectionHeaderPosition(position)) {
            onBindSectionViewHolder((W) holder, mSections.get(position));
        } else {
            mWrappedAdapter.onBindViewHolder(holder, sectionedPositionToPosition(position));
        }
    }

    @Override
    public int getItemViewType(final int position) {
        return isSectionHeaderPosition(position) ? SECTION_TYPE : mWrappedAdapter.getItemViewType(sectionedPositionToPosition(position)) + 1;
    }

    @Override
    public long getItemId(final int position) {
        return isSectionHeaderPosition(position) ? Integer.MAX_VALUE - mSections.indexOfKey(position) : mWrappedAdapter.getItemId(sectionedPositionToPosition(position));
    }

    @Override
    public int getItemCount() {
        return mHasItems ? mWrappedAdapter.getItemCount() + mSections.size() : 0;
    }
}
