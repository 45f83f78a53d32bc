package uk.co.braratra.android.library.ui.core;

import nz.co.jsadaggerhelper.android.ui.JDHDaggerSupportFragment;

public class SDIBaseDaggerFragment extends JDHDaggerSupportFragment {

    /**
     * An IllegalStateException from the superclass is ignored, so the fragment goes on without
     * that initial state instead of crashing.
     */
    @Override
    public void setInitialSavedState(SavedState state) {
        try {
            super.setInitialSavedState(state);
        } catch (IllegalStateException e) {
            //no-op
        }
    }
}
