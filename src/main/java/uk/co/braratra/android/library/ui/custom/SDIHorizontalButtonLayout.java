package uk.co.braratra.android.library.ui.custom;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.widget.LinearLayout;

import java.util.List;

import nz.co.jsalibrary.android.util.JSAArrayUtil;

/**
 * Class that represents a linear layout containing a list of buttons.
 * When clicking in the more button, a listener will be called with the visible buttons from the more
 * button position onwards.
 */
public class SDIHorizontalButtonLayout extends LinearLayout {

    private List<ButtonItem> buttonItems;
    private List<ButtonWrapper> buttonWrappers;

    /**
     * Visible items from index moreThreshold - 1 onward are the overflow, so this must lie between
     * 1 and the visible count plus one.
     */
    int moreThreshold;

    @LayoutRes
    private int buttonLayoutRes;
    @StyleRes
    private int buttonStyleRes;

    private int getButtonWrapperCount() {
        return buttonWrappers.size();
    }

    /**
     * Counts only items whose visible flag is set; invisible items stay in buttonItems.
     */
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
        // The filter keeps items whose isVisible() is true. The more-button handler slices the
        // overflow from this list.
        return JSAArrayUtil.a(buttonItems, new JSAArrayUtil.FilterFunction<ButtonItem>() {
            @Override
            public boolean a(final ButtonItem object) {
                return object.isVisible();
            }
        });
    }

    public void setButtonLayout(@LayoutRes final int layoutRes) {
        this.buttonLayoutRes = layoutRes;
    }

    public void setButtonStyle(@StyleRes final int styleRes) {
        this.buttonStyleRes = styleRes;
    }

    private static final class ButtonWrapper {
    }

    public interface OnMoreClickListener {
        void onMoreClick(@NonNull List<ButtonItem> items);
    }

    public final class ButtonItem {
        private CharSequence label;

        /** Sort order for this button */
        int order;

        private boolean visible;

        public boolean isVisible() {
            return visible;
        }

        @Override
        public String toString() {
            return this.getClass().getSimpleName() + " - " + label;
        }
    }

}
