package uk.co.braratra.android.library.ui.fragment;

import android.preference.Preference;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.util.SDIAnalyticsUtil;
import uk.co.braratra.android.library.util.SDIUiTrackUtil;

class SDIPreferenceFragment$15 implements Preference.OnPreferenceClickListener {
    final SDIPreferenceFragment fragment;

    SDIPreferenceFragment$15(SDIPreferenceFragment sDIPreferenceFragment) {
        this.fragment = sDIPreferenceFragment;
    }

    public boolean onPreferenceClick(Preference preference) {
        SDIApplication.getSyncManager().startSync(true);
        // The view is null before it is created or after it is destroyed. The snackbar is then
        // skipped, but the sync still starts and the click is still tracked.
        if (this.fragment.getView() != null) {
            SDIUiTrackUtil.showPositiveSnackbar(this.fragment.getActivity(), this.fragment.getView(), SDIPreferenceFragment.getSyncMessage(this.fragment));
        }
        SDIAnalyticsUtil.trackSyncClicked();
        return true;
    }
}
