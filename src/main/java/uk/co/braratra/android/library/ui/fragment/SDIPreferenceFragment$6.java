package uk.co.braratra.android.library.ui.fragment;

import android.preference.Preference;

class SDIPreferenceFragment$6 implements Preference.OnPreferenceClickListener {
    final SDIPreferenceFragment fragment;

    SDIPreferenceFragment$6(SDIPreferenceFragment sDIPreferenceFragment) {
        this.fragment = sDIPreferenceFragment;
    }

    public boolean onPreferenceClick(Preference preference) {
        // Deletion happens only after confirmation; this click just opens the dialog.
        SDIPreferenceFragment.showDeleteCloudTracksDialog(this.fragment);
        return true;
    }
}
