/*
 * Base list fragment that runs multi-select through a support action mode. A long click on a
 * selectable row with no mode open checks that row and opens the mode. While the mode is open,
 * clicks toggle rows, and the mode's title shows the checked count. The fragment is its own
 * ActionMode.Callback: onCreateActionMode inflates the subclass menus, and onDestroyActionMode
 * clears the choices and the counter. checkedCount is the count used before Honeycomb, so every
 * check or uncheck adjusts it alongside the list.
 */
package uk.co.braratra.android.library.ui.core;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import nz.co.jsalibrary.android.util.JSADeviceUtil;

import uk.co.braratra.android.library.util.SDIActivityUtil;

public abstract class SDIActionModeBaseListFragment extends SDIBaseDaggerListFragment implements
        ActionMode.Callback, AdapterView.OnItemLongClickListener {

    private ActionMode actionMode;
    private int checkedCount = 0;

    protected void startActionMode() {

        actionMode = ((AppCompatActivity)getActivity()).startSupportActionMode(this);
        updateTitle();
    }

    @Override
    public void onDestroyActionMode(final ActionMode mode) {

        // Clearing the field first makes any later click take the no-mode path in
        // toggleItemSelection.
        actionMode = null;
        getListView().clearChoices();
        checkedCount = 0;
        // Rows are redrawn so none of them still shows as checked after clearChoices.
        getAdapter().notifyDataSetChanged();
    }

    protected boolean isHeaderOrFooter(final int position) {

        int headerCount = getListView().getHeaderViewsCount();
        int footerCount = getListView().getFooterViewsCount();
        int itemCount = getListView().getCount();
        // Positions include headers first and footers last. With 2 headers, 1 footer and a count
        // of 10, positions 0–1 and 9 are excluded and 2–8 are items.
        return position < headerCount || position >= itemCount - footerCount;
    }

    @Override
    public boolean onCreateActionMode(final ActionMode mode, final Menu menu) {

        // Any id of zero or below stops inflation, and returning false prevents the mode from
        // starting; menus inflated before that id stay in the menu.
        for (int menuResId : getMenuResIds()) {
            if (menuResId > 0) {
                mode.getMenuInflater().inflate(menuResId, menu);
            } else {
                return false;
            }
        }

        // The host activity must be an SDIGlobalActivity for this cast.
        SDIActivityUtil.prepareOptionsMenu((SDIGlobalActivity)getActivity(), menu);

        return true;
    }

    @Override
    public boolean onActionItemClicked(final ActionMode mode, final MenuItem item) {

        // Returns false, meaning no item was handled; subclasses override this to act on their
        // menu items.
        return false;
    }

    protected boolean toggleItemSelection(final ListView l, final View view, final int position,
            final long id) {
        // In multiple-choice mode the list has already flipped the row's checked state before
        // onListItemClick runs, so the flip is undone here when no mode is open or the row can't
        // be selected.
        boolean modeActive = actionMode != null && !isHeaderOrFooter(position);

        if (!modeActive || !isItemSelectable(position)) {
            // if mode isn't active or the item isn't selectable, just reset this item
            getListView().setItemChecked(position, false);
            // Without a mode the click is reported unhandled; an unselectable row during a mode is
            // consumed with no change to the count.
            if (!modeActive) {
                return false;
            } else if (!isItemSelectable(position)) {
                return true;
            }
        }

        boolean checked = getListView().isItemChecked(position);
        // The state was already flipped, so checked means just checked. For example, with a count
        // of 2, clicking an unchecked row makes it 3 and the title "3".
        checkedCount += checked ? 1 : -1;
        updateTitle();

        return true;
    }

    /**
     * Subclasses override this to keep particular rows out of the selection.
     */
    protected boolean isItemSelectable(final int position) {

        return true;
    }

    @Override
    public boolean onPrepareActionMode(final ActionMode mode, final Menu menu) {

        // Returning false reports that the menu was not changed while preparing.
        return false;
    }

    /**
     * Must only run while actionMode is set; the title is the decimal count from getSelectedCount.
     */
    protected void updateTitle() {

        int checkedItemCount = getSelectedCount();
        actionMode.setTitle(Integer.toString(checkedItemCount));
        actionMode.invalidate();
    }

    @SuppressLint("NewApi")
    protected int getSelectedCount() {
        if (JSADeviceUtil.isHoneycombOrAbove()) {
            return getListView().getCheckedItemCount();
        } else {
            return checkedCount;
        }
    }

    /**
     * Does nothing with no mode open; finishing the mode leads to onDestroyActionMode, which
     * clears the selection.
     */
    public void finishActionMode() {
        if (actionMode == null) {
            return;
        }
        actionMode.finish();
    }

    /**
     * invalidate has the mode call onPrepareActionMode again so the menu can change.
     */
    protected void refreshActionMode() {
        if (actionMode != null) {
            actionMode.invalidate();
        }
    }

    /**
     * Menu resources inflated into the action mode, in order; each id must be positive.
     */
    protected abstract int[] getMenuResIds();

    protected abstract BaseAdapter getAdapter();

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getListView().setOnItemLongClickListener(this);
        // Multiple choice is what lets isItemChecked and clicks track several rows.
        getListView().setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
    }

    @Override
    public boolean onItemLongClick(final AdapterView<?> parent, final View view,
            final int position, final long id) {

        // ignore header and footer items
        boolean modeActive = actionMode == null && !isHeaderOrFooter(position);
        // Continues only when no mode is open and the row is an item; otherwise false leaves the
        // long click unhandled. An unselectable row is consumed without starting a mode.
        if (!modeActive) {
            return false;
        } else if (!isItemSelectable(position)) {
            return true;
        }

        boolean checked = getListView().isItemChecked(position);
        // A long click doesn't check the row by itself, so it is flipped here; checked is the
        // state before the flip, hence the opposite sign from toggleItemSelection.
        getListView().setItemChecked(position, !checked);
        checkedCount += checked ? -1 : 1;

        startActionMode();

        return true;
    }

    @Override
    public final void onListItemClick(final ListView l, final View view, final int position,
            final long id) {

        // Declared final so every row click goes through toggleItemSelection; its result is not
        // used.
        toggleItemSelection(l, view, position, id);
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
