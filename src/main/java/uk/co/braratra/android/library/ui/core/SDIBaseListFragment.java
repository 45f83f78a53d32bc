/*
 * A support list fragment that ignores an IllegalStateException from setInitialSavedState; in that
 * case, the state is not applied.
 */
package uk.co.braratra.android.library.ui.core;

import android.support.v4.app.ListFragment;

public class SDIBaseListFragment extends ListFragment {

    @Override
    public void setInitialSavedState(SavedState state) {
        try {
            super.setInitialSavedState(state);
        } catch (IllegalStateException e) {
            //no-op
        }
    }
}
