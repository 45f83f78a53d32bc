package uk.co.braratra.android.library.ui.fragment;

import android.preference.Preference;

class SDIPreferenceFragment$18 implements Preference.OnPreferenceClickListener {
    final SDIPreferenceFragment fragment;

    SDIPreferenceFragment$18(SDIPreferenceFragment sDIPreferenceFragment) {
        this.fragment = sDIPreferenceFragment;
    }

    public boolean onPreferenceClick(Preference preference) {
        // Sign-out happens only from the dialog; this click just opens it.
        SDIPreferenceFragment.showSignOutDialog(this.fragment);
        return true;
    }
}
