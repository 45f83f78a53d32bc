/*
 * Base fragment for a list in multiple-choice mode whose checked rows are counted in a support
 * action mode's title. onActivityCreated registers the fragment as the list's click and long-click
 * listener and sets multiple choice. Subclasses supply getListView, the ActionMode.Callback
 * methods and the click handling, and they call startActionMode, which opens the mode and titles
 * it through updateTitle. onStart opens the mode again if one was held when the fragment stopped.
 */
package uk.co.braratra.android.library.ui.core;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.util.SparseBooleanArray;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import nz.co.jsalibrary.android.util.JSADeviceUtil;
import nz.co.jsalibrary.android.util.JSAListUtil;

public abstract class SDIActionModeBaseFragment extends SDIBaseDaggerFragment implements
        ActionMode.Callback, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    private ActionMode actionMode;
    private int checkedCount = 0;

    protected void startActionMode() {
        // The fragment is its own callback, and the host must be an AppCompatActivity or the cast
        // fails.
        actionMode = ((AppCompatActivity)getActivity()).startSupportActionMode(this);
        updateTitle();
    }

    /**
     * Call only while actionMode is set. The title is the count as decimal text, so 3 checked rows
     * gives "3". invalidate makes the mode prepare its menu again, so actions can follow the
     * count.
     */
    protected void updateTitle() {
        int checkedItemCount = getSelectedCount();
        actionMode.setTitle(Integer.toString(checkedItemCount));
        actionMode.invalidate();
    }

    @SuppressLint("NewApi")
    protected int getSelectedCount() {
        // From Honeycomb on, the list counts its own checked rows. Below that, checkedCount is
        // counted from the ListView's checked positions and then used.
        if (JSADeviceUtil.isHoneycombOrAbove()) {
            return getListView().getCheckedItemCount();
        } else {
            AbsListView listView = getListView();
            // If the list is not a ListView, the count isn't recounted and the last stored value,
            // 0 at first, is returned.
            if (listView instanceof ListView) {
                SparseBooleanArray checked = ((ListView) listView).getCheckedItemPositions();
                checkedCount = 0;
                // A null array ends the loop at once and gives 0. Unchecked positions can remain
                // as false entries, so only true values count: {2:true, 5:false, 7:true} gives 2.
                for (int i = 0; checked != null && i < checked.size(); i++) {
                    if (checked.valueAt(i)) {
                        checkedCount++;
                    }
                }
            }
            return checkedCount;
        }
    }

    protected abstract AbsListView getListView();

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getListView().setOnItemClickListener(this);
        getListView().setOnItemLongClickListener(this);
        JSAListUtil.setChoiceMode(getListView(), AbsListView.CHOICE_MODE_MULTIPLE);

    }

    @Override
    public void onStart() {
        super.onStart();

        // A mode held from before the fragment stopped is started again, which also sets its title
        // afresh.
        if (actionMode != null) {
            startActionMode();
        }
    }

}
