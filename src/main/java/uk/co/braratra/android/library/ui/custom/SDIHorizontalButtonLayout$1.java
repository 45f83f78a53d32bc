package uk.co.braratra.android.library.ui.custom;

import android.view.View;

import java.util.List;

class SDIHorizontalButtonLayout$1 implements View.OnClickListener {

    SDIHorizontalButtonLayout.OnMoreClickListener listener;
    SDIHorizontalButtonLayout layout;

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(final View v) {

        List<SDIHorizontalButtonLayout.ButtonItem> visibleOverflowButtonItems = layout.getVisibleButtonItems();
        // Example: moreThreshold 3 with 5 visible items gives indices 2 to 4. A threshold of 0, or
        // one above the visible count plus one, makes subList throw.
        int startIndex = layout.moreThreshold - 1;

        List<SDIHorizontalButtonLayout.ButtonItem> overflowButtonItems = visibleOverflowButtonItems.subList(startIndex, visibleOverflowButtonItems.size());

        listener.onMoreClick(overflowButtonItems);
    }
}
