/*
 * Builds a horizontal row of buttons from labelled items sorted by order, rebuilding every child
 * view whenever an item is added, an item's visibility changes or the more settings change. When a
 * more listener is set and enough items are visible, the row is cut short and its last slot
 * becomes a more button whose click hands the remaining visible items to the listener. Each
 * ButtonItem is an inner object whose visibility setter calls back into the rebuild of the layout
 * that made it. Button layout and style are read only when buttons are created.
 */
package uk.co.braratra.android.library.ui.custom;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import nz.co.jsalibrary.android.util.JSAArrayUtil;

/**
 * Class that represents a linear layout containing a list of buttons.
 * When clicking in the more button, a listener will be called with the visible buttons from the more
 * button position onwards.
 */
public class SDIHorizontalButtonLayout extends LinearLayout {

    /**
     * All items ever added, re-sorted ascending by order after each add; Collections.sort is
     * stable, so items with equal order keep the order they were added in.
     */
    private List<ButtonItem> buttonItems = new ArrayList<ButtonItem>();
    /**
     * Buttons currently shown, cleared and refilled on each rebuild along with the child views.
     */
    private List<ButtonWrapper> buttonWrappers = new ArrayList<ButtonWrapper>();
    private OnMoreClickListener moreClickListener;

    /**
     * One-based slot of the more button, read again when it is clicked; zero or less turns the
     * more button off.
     */
    int moreThreshold;

    @LayoutRes
    private int buttonLayoutRes;
    @StyleRes
    private int buttonStyleRes;

    public SDIHorizontalButtonLayout(final Context context) {
        this(context, null);
    }

    public SDIHorizontalButtonLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Adds a button, kept in order with the others.
     */
    public ButtonItem addButtonItem(final CharSequence label, final int order, final View.OnClickListener clickListener) {
        final ButtonItem item = new ButtonItem();
        item.label = label;
        item.order = order;
        item.visible = true;
        item.clickListener = clickListener;
        buttonItems.add(item);
        Collections.sort(buttonItems, new Comparator<ButtonItem>() {
            /**
             * {@inheritDoc}
             */
            @Override
            public int compare(final ButtonItem lhs, final ButtonItem rhs) {
                return lhs.order - rhs.order;
            }
        });
        refreshButtons();
        return item;
    }

    /**
     * Shows the button at the given threshold as the more button; the visible items from there on
     * are handed to the listener when it is clicked.
     */
    public void setOnMoreClickListener(final int moreThreshold, final OnMoreClickListener listener) {
        this.moreThreshold = moreThreshold;
        this.moreClickListener = listener;
        refreshButtons();
    }

    /**
     * Lays out a button for each visible item, up to the more button.
     */
    private void refreshButtons() {
        // Every rebuild starts from an empty row and creates fresh buttons; none is reused.
        removeAllViews();
        buttonWrappers.clear();

        final List<ButtonItem> visibleItems = getVisibleButtonItems();
        Collections.sort(visibleItems, new Comparator<ButtonItem>() {
            /**
             * {@inheritDoc}
             */
            @Override
            public int compare(final ButtonItem lhs, final ButtonItem rhs) {
                return lhs.order - rhs.order;
            }
        });

        // Example with threshold 3: with 5 visible items, items 0 and 1 get buttons and then the
        // more button, whose click passes items 2 to 4; with exactly 3 visible items it is still 2
        // buttons plus more, passing only item 2; with 2 visible items both get buttons and there
        // is no more button.
        final boolean hasMore = moreClickListener != null && moreThreshold > 0 && visibleItems.size() >= moreThreshold;
        final int buttonCount = hasMore ? moreThreshold - 1 : visibleItems.size();
        for (int i = 0; i < buttonCount; i++) {
            final ButtonItem item = visibleItems.get(i);
            final Button button = createButton();
            button.setText(item.label);
            button.setOnClickListener(item.clickListener);
            buttonWrappers.add(new ButtonWrapper(button));
        }

        if (hasMore) {
            final Button moreButton = createButton();
            moreButton.setText("\u2026");
            // The listener is captured at rebuild time, while the overflow items and the threshold
            // are worked out again at click time.
            final OnMoreClickListener listener = moreClickListener;
            final SDIHorizontalButtonLayout layout = this;
            moreButton.setOnClickListener(new View.OnClickListener() {
                /**
                 * {@inheritDoc}
                 */
                @Override
                public void onClick(final View v) {

                    List<SDIHorizontalButtonLayout.ButtonItem> visibleOverflowButtonItems = layout.getVisibleButtonItems();
                    int startIndex = layout.moreThreshold - 1;

                    // Starts at the more button's own slot, so the listener gets exactly the
                    // visible items that did not get a button.
                    List<SDIHorizontalButtonLayout.ButtonItem> overflowButtonItems = visibleOverflowButtonItems.subList(startIndex, visibleOverflowButtonItems.size());

                    listener.onMoreClick(overflowButtonItems);
                }
            });
            buttonWrappers.add(new ButtonWrapper(moreButton));
        }
    }

    private Button createButton() {
        // A non-zero layout resource wins over the style; inflating with attachToRoot false gives
        // layout params from this parent, and addView then appends the button, so buttons appear
        // in creation order.
        final Button button = buttonLayoutRes != 0
                ? (Button) LayoutInflater.from(getContext()).inflate(buttonLayoutRes, this, false)
                : new Button(getContext(), null, 0, buttonStyleRes);
        addView(button);
        return button;
    }

    private int getButtonWrapperCount() {
        return buttonWrappers.size();
    }

    private int getVisibleButtonItemCount() {
        int count = 0;
        for (ButtonItem item : buttonItems) {
            if (item.isVisible()) {
                ++count;
            }
        }
        return count;
    }

    final List<ButtonItem> getVisibleButtonItems() {
        return JSAArrayUtil.filter(buttonItems, new JSAArrayUtil.FilterFunction<ButtonItem>() {
            @Override
            public boolean accept(final ButtonItem object) {
                return object.isVisible();
            }
        });
    }

    /**
     * Only buttons made by later rebuilds use this layout, as setting it does not rebuild.
     */
    public void setButtonLayout(@LayoutRes final int layoutRes) {
        this.buttonLayoutRes = layoutRes;
    }

    public void setButtonStyle(@StyleRes final int styleRes) {
        this.buttonStyleRes = styleRes;
    }

    private static final class ButtonWrapper {
        private final Button button;

        private ButtonWrapper(final Button button) {
            this.button = button;
        }
    }

    public interface OnMoreClickListener {
        void onMoreClick(@NonNull List<ButtonItem> items);
    }

    /**
     * Inner rather than static, so each item is tied to the layout that created it and rebuilds
     * that layout when its visibility changes.
     */
    public final class ButtonItem {
        private CharSequence label;

        /** Sort order for this button */
        int order;

        private boolean visible;

        private View.OnClickListener clickListener;

        public void setVisible(final boolean visible) {
            this.visible = visible;
            refreshButtons();
        }

        public boolean isVisible() {
            return visible;
        }

        @Override
        public String toString() {
            return this.getClass().getSimpleName() + " - " + label;
        }
    }

}
