package uk.co.braratra.android.library.ui.helper.adapter;

import java.util.Comparator;

class SimpleSectionedRecyclerViewAdapter$2 implements Comparator<SimpleSectionedRecyclerViewAdapter.Section> {

    @Override
    public int compare(SimpleSectionedRecyclerViewAdapter.Section o, SimpleSectionedRecyclerViewAdapter.Section o1) {
        // Ascending by position, using comparisons so that subtracting two large values cannot
        // overflow.
        return (o.position == o1.position) ? 0 : (o.position < o1.position) ? -1 : 1;
    }
}
