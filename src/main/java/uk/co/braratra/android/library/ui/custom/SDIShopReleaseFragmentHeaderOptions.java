package uk.co.braratra.android.library.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import nz.co.jsalibrary.android.util.JSAObjectUtil;

import uk.co.braratra.android.R;

/**
 * Represents the options panel in the shop release fragment.
 */
public class SDIShopReleaseFragmentHeaderOptions extends LinearLayout {

    /**
     * State for one option. Setters skip refresh when the value is unchanged, and refresh pushes
     * the state to the views.
     */
    static final class OptionItem {

        private View container;
        private TextView textView;
        private View view;

        /**
         * Starts as VISIBLE but reaches the view only when a later change triggers refresh.
         */
        private int visibility = View.VISIBLE;
        private boolean selected;
        private CharSequence text;
        /**
         * -1 means no icon; refresh then leaves the current drawable in place.
         */
        private int unselectedIcon = -1;
        private int selectedIcon = -1;
        /**
         * Package-private so the click forwarders read it on each click. A listener set later
         * takes effect without re-registering anything.
         */
        View.OnClickListener clickListener;

        private OptionItem() {
        }

        /**
         * The option's views: its divider (container), the clickable view and its label.
         */
        private OptionItem(final View container, final View view, final TextView textView, final int unselectedIcon, final int selectedIcon) {
            this.container = container;
            this.view = view;
            this.textView = textView;
            this.unselectedIcon = unselectedIcon;
            this.selectedIcon = selectedIcon;
        }

        private void refresh() {

            // Either view may be unset; each one is updated only when non-null.
            if (view != null) {
                view.setVisibility(visibility);
            }

            if (textView != null) {
                // Null text leaves the existing label as is, so passing null cannot clear it.
                if (text != null) {
                    textView.setText(text);
                }

                // The chosen icon is drawn above the label, and the selected flag picks which one.
                int iconToShow = selected ? selectedIcon : unselectedIcon;
                if (iconToShow != -1) {
                    textView.setCompoundDrawablesWithIntrinsicBounds(0, iconToShow, 0, 0);
                }
            }
        }

        private void setVisibility(final int visibility) {

            // Attempting to set the same state as before, bail early
            if (visibility == this.visibility) {
                return;
            }

            this.visibility = visibility;
            refresh();
        }

        private void setText(final CharSequence text) {

            // Attempting to set the same text as before, bail early
            if (JSAObjectUtil.areEqual(text, this.text)) {
                return;
            }

            this.text = text;
            refresh();
        }

        /**
         * Set the selection state.
         *
         * @param selected Selected or not.
         */
        public void setSelected(final boolean selected) {

            // Attempting to set the same state as before, bail early
            if (selected == this.selected) {
                return;
            }

            this.selected = selected;
            refresh();
        }
    }

    /**
     * updateVisibility walks these in a fixed order: wishlist, play queue, artist, share.
     */
    OptionItem wishlistItem, playQueueItem, artistItem, shareItem;

    public SDIShopReleaseFragmentHeaderOptions(final Context context) {
        this(context, null);
    }

    public SDIShopReleaseFragmentHeaderOptions(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.shop_release_header_options, this, true);

        wishlistItem = new OptionItem(findViewById(R.id.wishlist_divider), findViewById(R.id.wishlist_layout), (TextView) findViewById(R.id.wishlist_textview), R.drawable.ic_wishlist_unselected, R.drawable.ic_wishlist_selected);
        playQueueItem = new OptionItem(findViewById(R.id.play_queue_divider), findViewById(R.id.play_queue_layout), (TextView) findViewById(R.id.play_queue_textview), -1, -1);
        artistItem = new OptionItem(findViewById(R.id.artist_divider), findViewById(R.id.artist_layout), (TextView) findViewById(R.id.artist_textview), -1, -1);
        shareItem = new OptionItem(findViewById(R.id.share_divider), findViewById(R.id.share_layout), (TextView) findViewById(R.id.share_textview), -1, -1);

        wishlistItem.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // A click with no listener set is ignored.
                if (wishlistItem.clickListener != null) {

                    wishlistItem.clickListener.onClick(v);
                }
            }
        });
        playQueueItem.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // A click with no listener set is ignored.
                if (playQueueItem.clickListener != null) {

                    playQueueItem.clickListener.onClick(v);
                }
            }
        });
        artistItem.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // A click with no listener set is ignored.
                if (artistItem.clickListener != null) {

                    artistItem.clickListener.onClick(v);
                }
            }
        });
        shareItem.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // A click with no listener set is ignored.
                if (shareItem.clickListener != null) {

                    shareItem.clickListener.onClick(v);
                }
            }
        });

        wishlistItem.refresh();
        updateVisibility();
    }

    /**
     * Set a view click listener to the favorite section.
     *
     * @param listener Favorite section click listener.
     */
    public void setOnWishlistClickListener(final View.OnClickListener listener) {
        wishlistItem.clickListener = listener;
    }

    /**
     * Set a view click listener to the play queue section.
     *
     * @param listener Play queue section click listener.
     */
    public void setOnPlayQueueClickListener(final View.OnClickListener listener) {
        playQueueItem.clickListener = listener;
    }

    /**
     * Set a view click listener to the artist section.
     *
     * @param listener Artist section click listener.
     */
    public void setOnArtistClickListener(final View.OnClickListener listener) {
        artistItem.clickListener = listener;
    }

    /**
     * Set a view click listener to the share section.
     *
     * @param listener Share section click listener.
     */
    public void setOnShareClickListener(final View.OnClickListener listener) {
        shareItem.clickListener = listener;
    }

    /**
     * Set the text for the favorite section.
     *
     * @param text Favorites section text.
     */
    public void setWishlistText(final CharSequence text) {
        wishlistItem.setText(text);
    }

    /**
     * Set the text for the play queue section.
     *
     * @param text Play queue section text.
     */
    public void setPlayQueueText(final CharSequence text) {
        playQueueItem.setText(text);
    }

    /**
     * Set the text for the artist section.
     *
     * @param text Artist section text.
     */
    public void setArtistText(final CharSequence text) {
        artistItem.setText(text);
    }

    /**
     * Set the text for the share section.
     *
     * @param text Share section text.
     */
    public void setShareText(final CharSequence text) {
        shareItem.setText(text);
    }

    /**
     * Set the visibility of the elements in this view.
     *
     * @param visibility The visibility target.
     */
    public void setWishlistVisibility(final int visibility) {
        wishlistItem.setVisibility(visibility);

        // Dividers are recomputed even when the item's visibility did not change.
        updateVisibility();
    }

    /**
     * Set the visibility of the elements in this view.
     *
     * @param visibility The visibility target.
     */
    public void setPlayQueueVisibility(final int visibility) {
        playQueueItem.setVisibility(visibility);

        updateVisibility();
    }

    /**
     * Set the visibility of the elements in this view.
     *
     * @param visibility The visibility target.
     */
    public void setArtistVisibility(final int visibility) {
        artistItem.setVisibility(visibility);

        updateVisibility();
    }

    /**
     * Set the visibility of the elements in this view.
     *
     * @param visibility The visibility target.
     */
    public void setShareVisibility(final int visibility) {
        shareItem.setVisibility(visibility);

        updateVisibility();
    }

    /**
     * Set the selection state for the items.
     *
     * @param selected Selection state.
     */
    public void setWishlistSelected(final boolean selected) {

        // Set the selected flag
        wishlistItem.setSelected(selected);
    }

    /**
     * Show a divider before every visible item except the first visible one.
     */
    private void updateVisibility() {

        OptionItem[] optionItems = new OptionItem[] {
                wishlistItem,
                playQueueItem,
                artistItem,
                shareItem
        };

        // Stays true until the first visible item is reached; that item gets no divider.
        boolean showFirstDivider = true;
        for (OptionItem optionItem : optionItems) {

            // Only GONE hides an item. INVISIBLE still counts as visible and takes a divider.
            boolean visible = optionItem.visibility != View.GONE;
            boolean showDivider = visible && !showFirstDivider;
            if (optionItem.container != null) {

                // container serves as the divider. Example: wishlist GONE and the rest visible
                // gives play queue GONE, artist and share VISIBLE.
                optionItem.container.setVisibility(showDivider ? View.VISIBLE : View.GONE);
            }

            if (visible) {

                showFirstDivider = false;
            }
        }
    }
}
