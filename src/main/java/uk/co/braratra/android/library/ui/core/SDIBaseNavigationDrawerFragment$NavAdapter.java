package uk.co.braratra.android.library.ui.core;

import android.content.Context;

import java.util.List;

import nz.co.jsalibrary.android.util.JSAObjectUtil;
import nz.co.jsalibrary.android.util.JSAResourceUtil;
import nz.co.jsalibrary.android.widget.adapter.JSACustomArrayAdapter;

import uk.co.braratra.android.R;

/**
 * Drawer list adapter with two view types. Items whose type is -1 are dividers, and all other
 * items are normal rows.
 */
class NavAdapter extends JSACustomArrayAdapter<SDIBaseNavigationDrawerFragment$NavDrawerItem, SDIBaseNavigationDrawerFragment$NavViewHolder> {

    public NavAdapter(final Context context,
               final List<SDIBaseNavigationDrawerFragment$NavDrawerItem> drawerItems,
               final SDIBaseNavigationDrawerFragment fragment) {
        // Layout order matters: index 0 is the row and index 1 is the divider, matching what
        // getItemViewType returns.
        super(SDIBaseNavigationDrawerFragment$NavViewHolder.class, context,
                new int[]{R.layout.nav_drawer_row, R.layout.nav_drawer_divider}, drawerItems);
        this.fragment = fragment;
    }		

    final SDIBaseNavigationDrawerFragment fragment;
    /**
     * Both colours are read once, when the adapter is built. The accent colour is resolved from a
     * theme attribute of this context.
     */
    private final int defaultColor = getContext().getResources().getColor(R.color.sdi_nav_drawer_color);
    private final int accentColor = getContext().getResources().getColor(JSAResourceUtil.resolveAttribute(getContext(), R.attr.sdi_navigation_drawer_accent)
            .resourceId);

    @Override
    protected void populateViewHolder(final SDIBaseNavigationDrawerFragment$NavViewHolder holder, final SDIBaseNavigationDrawerFragment$NavDrawerItem object) {

        // type -1 marks a divider row
        if (object.getType() == -1) {
            return;
        }

        holder.itemTextView.setText(object.getTitle());

        final boolean isSelected = JSAObjectUtil.equals(object,
                fragment.mSelectedItem);

        holder.itemTextView.setTextColor(isSelected
                ? accentColor
                : defaultColor);

        // An icon id of 0 or below leaves the image view as it is.
        if (object.getIcon() > 0) {
            holder.mIconImageView.setImageResource(object.getIcon());
        }

        // Unselected rows clear the filter, since reused row views may still carry the accent
        // tint.
        if (isSelected) {
            holder.mIconImageView.setColorFilter(accentColor);
        } else {
            holder.mIconImageView.clearColorFilter();
        }
    }

    @Override
    public int getItemViewType(final int position) {
        // Returns 1 for dividers and 0 otherwise. This must stay below getViewTypeCount and match
        // the layout array order.
        if (getItem(position).getType() == -1) {
            return 1;
        }
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public boolean isEnabled(final int position) {
        // Divider rows cannot be selected or clicked.
        return getItem(position).getType() != -1;
    }
}
