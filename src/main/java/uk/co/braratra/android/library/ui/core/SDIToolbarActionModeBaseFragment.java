/*
 * Base fragment that adds multi-select with a contextual action mode to a list. A long click on a
 * selectable row checks it and starts the mode, later clicks toggle rows and update the title, and
 * ending the mode clears every check. mActionMode doubles as the flag that selection is active.
 * mSelectCount tracks checked rows for devices below Honeycomb, where getCheckedCount cannot ask
 * the list. Subclasses supply the list, adapter, menu resources and title, and onActivityCreated
 * must run before any click so that listeners and choice mode are set.
 */
package uk.co.braratra.android.library.ui.core;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import nz.co.jsalibrary.android.util.JSADeviceUtil;
import nz.co.jsalibrary.android.util.JSAListUtil;

import uk.co.braratra.android.library.util.SDIActivityUtil;

public abstract class SDIToolbarActionModeBaseFragment extends SDIBaseDaggerFragment implements ActionMode.Callback, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * Null when no action mode is active. onStart starts a new mode if this is still set.
     */
    private ActionMode mActionMode;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getListView().setOnItemClickListener(this);
        getListView().setOnItemLongClickListener(this);
        // Multiple choice mode makes the list keep the checked state that the click handlers read
        // and toggle.
        JSAListUtil.setChoiceMode(getListView(), AbsListView.CHOICE_MODE_MULTIPLE);
    }

    protected abstract @NonNull AbsListView getListView();

    protected abstract @NonNull BaseAdapter getAdapter();

    protected abstract int[] getMenuResourceIds();

    /**
     * Gets the action mode title to be displayed when this is in an action mode.
     * @return
     * The action mode title.
     */
    protected abstract CharSequence getActionModeTitle();

    protected void startActionMode2() {
        // The returned mode is kept so that updateActionMode can retitle and invalidate it.
        mActionMode = getActivity().startActionMode(this);
        updateActionMode();
    }

    /**
     * Tell the action mode to update the title + options menu.
     */
    protected void updateActionMode() {
        getCheckedCount();
        mActionMode.setTitle(getActionModeTitle());
        mActionMode.invalidate();
    }

    /**
     * Inflate the contextual action bar menu with the resource of ids returned from
     * {@link #getMenuResourceIds()}
     */
    @Override
    public boolean onCreateActionMode(final ActionMode actionMode, Menu menu) {
        // Each id must be positive. The first non-positive id returns false, which cancels the
        // mode even if earlier menus were already inflated.
        for (int resourceId : getMenuResourceIds()) {
            if (resourceId > 0) {
                MenuInflater inflater = actionMode.getMenuInflater();
                inflater.inflate(resourceId, menu);
            } else return false;
        }
        // The hosting activity must be an SDIGlobalActivity, or this cast throws.
        SDIActivityUtil.prepareOptionsMenu((SDIGlobalActivity) getActivity(), menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        // False reports that the menu was not changed here.
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
        // Clearing the list's choices and the count together keeps the pre-Honeycomb count in step
        // with the list. notifyDataSetChanged then redraws rows that still showed as checked.
        mActionMode = null;
        JSAListUtil.clearChoices(getListView());
        mSelectCount = 0;

        getAdapter().notifyDataSetChanged();
    }

    protected boolean canSelect(int position) {
        return true;
    }

    @SuppressLint("NewApi")
    protected int getCheckedCount() {
        final int checkedCount;

        if (JSADeviceUtil.isHoneycombOrAbove()) {
            // On Honeycomb and above the list's own count is used, so mSelectCount only matters on
            // older devices.
            checkedCount = getListView().getCheckedItemCount();
        } else checkedCount = mSelectCount;

        return checkedCount;
    }

    protected boolean handleItemClick(AbsListView absListView, View view, int position, long id) {
        // A click outside an action mode, or on a header or footer, is not a selection. That row
        // is unchecked again in case the list toggled it, and false is returned so normal click
        // handling can go on. Inside a mode, a row that canSelect refuses is also unchecked but
        // consumed with true.
        boolean isActionMode = (mActionMode != null) && !isHeaderOrFooter(position);
        if (!isActionMode || !canSelect(position)) {
            JSAListUtil.setItemChecked(getListView(), position, false);
            if (!isActionMode) return false;
            if (!canSelect(position)) return true;
        }

        // By now the list has toggled the row, so a checked row adds one and an unchecked row
        // subtracts one. For example, two rows checked plus a click on a third gives 3.
        boolean isChecked = JSAListUtil.isItemChecked(getListView(), position);
        mSelectCount += isChecked ? 1 : -1;
        updateActionMode();

        return true;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The boolean from handleItemClick is dropped here, so subclasses change click behaviour
        // by overriding handleItemClick.
        if (!(parent instanceof AbsListView)) return;
        handleItemClick((AbsListView) parent, view, position, id);
    }

    private int mSelectCount = 0;

    protected boolean isHeaderOrFooter(int position) {
        if (!(getListView() instanceof ListView)) return false;

        ListView listView = (ListView) getListView();
        int headerCount = listView.getHeaderViewsCount(),
            footerCount = listView.getFooterViewsCount(),
            realCount = listView.getCount();

        // Positions count headers first. For example, with 1 header, 2 footers and getCount 10,
        // positions 0, 8 and 9 are headers or footers and 1 to 7 are data rows.
        return position < headerCount || position >= realCount - footerCount;
    }

    @Override
    public void onStart() {
        super.onStart();
        // If a mode reference is still held when the fragment starts again, a new mode is started
        // in its place and retitled.
        if (mActionMode != null) startActionMode2();
    }

    /**
     * Long item click, initiate the action mode.
     */
    @Override
    public boolean onItemLongClick(final AdapterView<?> parent, final View view, int position, final long id) {
        // A long click starts selection only when no mode is active, the row is not a header or
        // footer, and canSelect allows it. Otherwise it returns false and the event is not
        // consumed.
        boolean isActionMode = (mActionMode != null) || isHeaderOrFooter(position);
        if (isActionMode || !canSelect(position)) return false;

        boolean isChecked = JSAListUtil.isItemChecked(getListView(), position);
        // The row is toggled here and the count follows the new state; for example, 0 checked
        // becomes 1.
        JSAListUtil.setItemChecked(getListView(), position, !isChecked);

        mSelectCount += isChecked ? -1 : 1;
        startActionMode2();
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        // Menu items are left unhandled here; subclasses override this to act on them.
        return false;
    }

}
