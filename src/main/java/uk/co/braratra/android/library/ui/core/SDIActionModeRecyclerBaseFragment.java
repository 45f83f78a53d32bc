/*
 * RecyclerView version of the action-mode selection, keeping the selection itself in
 * selectedItems, which maps a position to true, because a RecyclerView has no choice mode. A long
 * click with no mode open selects the item and opens the mode. Clicks while the mode is open
 * toggle items, and the clicked view's activated state is set to match. isSelected, from
 * SelectionDelegate, answers from the same map, and the title text comes from the subclass's
 * getActionModeTitle. Destroying the mode empties the map and notifies the adapter.
 */
package uk.co.braratra.android.library.ui.core;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import uk.co.braratra.android.library.ui.helper.SDIRecyclerItemClickListener;
import uk.co.braratra.android.library.ui.helper.adapter.SelectionDelegate;
import uk.co.braratra.android.library.util.SDIActivityUtil;

public abstract class SDIActionModeRecyclerBaseFragment extends SDIBaseDaggerFragment implements
        ActionMode.Callback, SDIRecyclerItemClickListener.OnItemClickListener, SelectionDelegate {

    private ActionMode actionMode;

    /**
     * Stores the checked positions
     */
    private SparseBooleanArray selectedItems = new SparseBooleanArray();

    /**
     * Sets an items checked state.
     *
     * @param position The position to set
     * @param value the checked state
     */
    private void setItemSelected(final int position, final boolean value) {

        // Unselected positions are deleted rather than stored as false, so the map's size is
        // always the selected count.
        if (!value) {
            selectedItems.delete(position);
            return;
        }
        selectedItems.put(position, true);
    }

    private void clearSelection() {

        selectedItems.clear();
    }

    protected void startActionMode() {

        actionMode = ((AppCompatActivity)getActivity()).startSupportActionMode(this);
        updateTitle();
    }

    @Override
    public void onDestroyActionMode(final ActionMode mode) {

        actionMode = null;
        clearSelection();
        // The adapter is told to rebind, so rows drawn while items were selected are redrawn after
        // the map is emptied.
        getAdapter().notifyDataSetChanged();
    }

    @Override
    public boolean onCreateActionMode(final ActionMode mode, final Menu menu) {

        // Any id of zero or below stops inflation, and returning false prevents the mode from
        // starting.
        for (int menuResId : getMenuResIds()) {
            if (menuResId > 0) {
                mode.getMenuInflater().inflate(menuResId, menu);
            } else {
                return false;
            }
        }

        SDIActivityUtil.prepareOptionsMenu((SDIGlobalActivity)getActivity(), menu);

        return true;
    }

    @Override
    public boolean onActionItemClicked(final ActionMode mode, final MenuItem item) {

        return false;
    }

    @Override
    public boolean onItemClick(final View view, final int position) {

        // ignore header and footer items
        boolean modeActive = actionMode != null && !isPositionHeaderOrFooter(position);

        // With no mode, or on a header, footer or unselectable item, the position is removed from
        // the selection. The click is then unhandled without a mode and consumed without change
        // otherwise.
        if (!modeActive || !isItemSelectable(position)) {
            // if mode isn't active or the item isn't selectable, just reset this item
            setItemSelected(position, false);
            if (!modeActive) {
                return false;
            } else if (!isItemSelectable(position)) {
                return true;
            }
        }

        // Toggles from the current state, then sets the clicked view's activated state directly,
        // so it shows the change without waiting for a rebind.
        setItemSelected(position, !isSelected(position));
        view.setActivated(isSelected(position));
        updateTitle();

        return true;
    }

    @Override
    public boolean onPrepareActionMode(final ActionMode mode, final Menu menu) {

        return false;
    }

    protected boolean isActionModeActive() {

        // True exactly when an action mode is open.
        return actionMode == null ? false : true;
    }

    protected void updateTitle() {

        // The count is computed but unused; the title comes from getActionModeTitle, which can
        // read getSelectedCount or getSelectedItems.
        getSelectedCount();
        actionMode.setTitle(getActionModeTitle());
        actionMode.invalidate();
    }

    @Override
    public boolean onItemLongClick(final View view, final int position) {

        // ignore header and footer items
        boolean modeActive = actionMode == null && !isPositionHeaderOrFooter(position);
        // Acts only when no mode is open and the position is an item. An unselectable item also
        // returns false, so the long click is reported unhandled.
        if (!modeActive) {
            return false;
        } else if (!isItemSelectable(position)) {
            return false;
        }

        // Toggles from the current state, so an unselected item becomes selected and its view
        // activated before the mode opens.
        setItemSelected(position, !isSelected(position));
        view.setActivated(isSelected(position));

        startActionMode();

        return true;
    }

    protected boolean isItemSelectable(final int position) {

        return true;
    }

    protected abstract CharSequence getActionModeTitle();

    public void finishActionMode() {
        if (actionMode == null) {
            return;
        }
        actionMode.finish();
    }

    protected abstract boolean isPositionHeaderOrFooter(int position);

    @Override
    public boolean isSelected(final int i) {

        // Positions absent from the map read as false.
        return selectedItems.get(i);
    }

    protected abstract int[] getMenuResIds();

    protected abstract RecyclerView.Adapter getAdapter();

    /**
     * Counts map entries, which are only ever true, so it equals the number of selected items.
     */
    protected int getSelectedCount() {

        return selectedItems.size();
    }

    /**
     * Returns the live map, not a copy, so changes made through it alter the selection.
     */
    protected SparseBooleanArray getSelectedItems() {

        return selectedItems;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {

        super.onStart();

        // An action mode that was open before the fragment stopped is kept and refreshed on return.
        if (actionMode != null) {
            updateTitle();
        }
    }
}
