package uk.co.braratra.android.library.ui.fragment;

import android.support.annotation.NonNull;

import uk.co.braratra.android.library.util.SDIActionModeTrackUtil;
import uk.co.braratra.android.library.util.SDITintHelper;

interface FragmentListener extends SDIActionModeTrackUtil.ActionModeTrackListener {
    void refresh();

    /**
     * Implementations must never return null here.
     */
    @NonNull
    SDITintHelper getTintHelper();
}
