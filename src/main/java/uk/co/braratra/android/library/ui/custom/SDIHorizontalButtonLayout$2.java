package uk.co.braratra.android.library.ui.custom;

import java.util.Comparator;

class SDIHorizontalButtonLayout$2 implements Comparator<SDIHorizontalButtonLayout.ButtonItem> {

    /**
     * {@inheritDoc}
     */
    @Override
    public int compare(final SDIHorizontalButtonLayout.ButtonItem lhs, final SDIHorizontalButtonLayout.ButtonItem rhs) {
        // Sorts ascending by order; items with equal order compare equal.
        return lhs.order - rhs.order;
    }
}
