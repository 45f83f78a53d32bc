package uk.co.braratra.android.library.ui.fragment;

import android.preference.Preference;
import android.text.TextUtils;

class SDIPreferenceFragment$13 implements Preference.OnPreferenceChangeListener {
    final SDIPreferenceFragment fragment;

    SDIPreferenceFragment$13(SDIPreferenceFragment sDIPreferenceFragment) {
        this.fragment = sDIPreferenceFragment;
    }

    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Logged in means a non-empty LASTFM_TOKEN in the preferences.
        boolean isLoggedInToLastfm = !TextUtils.isEmpty(SDIPreferenceFragment.getPreferences(this.fragment).getString("LASTFM_TOKEN", null));
        if (isLoggedInToLastfm) {
            SDIPreferenceFragment.showLastfmLogoutDialog(this.fragment);
            // False keeps the toggle as it is. Its state changes only through the logout or login
            // flow the dialog starts.
            return false;
        }
        SDIPreferenceFragment.showLastfmLoginDialog(this.fragment, this.fragment.getActivity(), -1);
        return false;
    }
}
