/*
 * Action-mode multi-select for a JSACustomCursorRecyclerAdapter list, keyed by original position.
 * The original position is the displayed position minus getPositionOffset, so rows shown before
 * the cursor's rows don't shift the keys. A long click with no mode open selects an item and opens
 * the mode, and clicks while the mode is open toggle items. The title is the selected count.
 * Clearing empties both this fragment's map and the adapter's own selection, and destroying the
 * mode does this before asking the adapter to redraw.
 */
package uk.co.braratra.android.library.ui.core;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import nz.co.jsalibrary.android.widget.adapter.JSACustomCursorRecyclerAdapter;

import uk.co.braratra.android.library.ui.helper.SDIRecyclerItemClickListener;
import uk.co.braratra.android.library.ui.helper.adapter.SelectionDelegate;
import uk.co.braratra.android.library.util.SDIActivityUtil;

public abstract class SDIActionModeRecyclerCursorBaseFragment extends SDIBaseDaggerFragment
        implements ActionMode.Callback, SDIRecyclerItemClickListener.OnItemClickListener,
        SelectionDelegate {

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

        if (!value) {
            // Unselected positions are deleted rather than stored as false, so the map's size
            // stays the selected count.
            selectedItems.delete(position);
            return;
        }
        selectedItems.put(position, true);
    }

    private void clearSelection() {

        selectedItems.clear();
        // The adapter keeps a selection of its own, and it is cleared together with the map so the
        // two agree.
        getAdapter().clearSelection();
    }

    @Override
    public void onDestroyActionMode(final ActionMode mode) {

        actionMode = null;
        clearSelection();
        getAdapter().notifyDataSetChanged();
    }

    protected boolean isItemSelectable(final int position) {

        return true;
    }

    @Override
    public boolean onCreateActionMode(final ActionMode mode, final Menu menu) {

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
    public boolean onItemClick(final View view, final int displayedPosition) {

        // For example, with an offset of 1 a click at displayed position 4 uses key 3; with the
        // default offset of 0 the two are equal.
        final int originalPosition = displayedPosition - getPositionOffset();
        // No header or footer check is made here; any click while the mode is open goes on to the
        // selectable test.
        boolean modeActive = actionMode != null;

        if (!modeActive || !isItemSelectable(originalPosition)) {
            // if mode isn't active or the item isn't selectable, just reset this item
            setItemSelected(originalPosition, false);
            if (!modeActive) {
                return false;
            } else if (!isItemSelectable(originalPosition)) {
                return true;
            }
        }

        setItemSelected(originalPosition, !isSelected(originalPosition));
        view.setActivated(isSelected(originalPosition));
        updateTitle();

        return true;
    }

    @Override
    public boolean onPrepareActionMode(final ActionMode mode, final Menu menu) {

        return false;
    }

    @Override
    public boolean onItemLongClick(final View view, final int displayedPosition) {

        final int originalPosition = displayedPosition - getPositionOffset();
        // With no mode open, an unselectable item is consumed and no mode starts; with a mode
        // already open, false leaves the long click unhandled.
        if (actionMode == null) {
            if (!isItemSelectable(originalPosition)) {
                return true;
            }
        } else {
            return false;
        }

        setItemSelected(originalPosition, !isSelected(originalPosition));
        // The clicked view's activated state is set straight from the map, matching the toggled
        // selection.
        view.setActivated(isSelected(originalPosition));

        startActionMode();

        return true;
    }

    protected void startActionMode() {

        actionMode = ((AppCompatActivity)getActivity()).startSupportActionMode(this);
        updateTitle();
    }

    protected void updateTitle() {

        int checkedItemCount = getSelectedCount();
        // Two selected items give the title "2"; invalidate has the mode prepare its menu again.
        actionMode.setTitle(Integer.toString(checkedItemCount));
        actionMode.invalidate();
    }

    @Override
    public boolean isSelected(final int position) {

        // Positions absent from the map read as false.
        return selectedItems.get(position);
    }

    public void finishActionMode() {
        if (actionMode == null) {
            return;
        }
        actionMode.finish();
    }

    protected abstract int[] getMenuResIds();

    protected abstract JSACustomCursorRecyclerAdapter getAdapter();

    protected int getSelectedCount() {

        return selectedItems.size();
    }

    /**
     * Returns the live map, not a copy, keyed by original positions.
     */
    protected SparseBooleanArray getSelectedItems() {

        return selectedItems;
    }

    /**
     * Subclasses return how many displayed rows come before key 0; the default of 0 makes keys
     * equal displayed positions.
     */
    protected int getPositionOffset() {

        return 0;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {

        super.onStart();

        // A mode held from before the fragment stopped is kept, and its title is refreshed from
        // the current count.
        if (actionMode != null) {
            updateTitle();
        }
    }
}
