package uk.co.braratra.android.library.ui.fragment;

import android.preference.Preference;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.util.SDIAnalyticsUtil;
import uk.co.braratra.android.library.util.SDIUiTrackUtil;

class SDIPreferenceFragment$16 implements Preference.OnPreferenceClickListener {
    final SDIPreferenceFragment fragment;

    SDIPreferenceFragment$16(SDIPreferenceFragment sDIPreferenceFragment) {
        this.fragment = sDIPreferenceFragment;
    }

    public boolean onPreferenceClick(Preference preference) {
        SDIAnalyticsUtil.trackAddLocalMusicClicked();
        // The local music prompt flag is cleared once the user starts the scan from here.
        this.fragment.mModel.getSettingsModel().setShowLocalMusicPrompt(false);
        SDIApplication.getSyncManager().scanLocalMusic(true);
        // Without a view no snackbar is shown, but the scan has already started. Both paths return
        // true.
        if (this.fragment.getView() != null) {
            SDIUiTrackUtil.showPositiveSnackbar(this.fragment.getActivity(), this.fragment.getView(), this.fragment.getString(R.string.adding_local_music));
            return true;
        }
        return true;
    }
}
