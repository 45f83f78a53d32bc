package uk.co.braratra.android.library.ui.fragment;

import android.preference.Preference;

class SDIPreferenceFragment$12 implements Preference.OnPreferenceClickListener {
    final SDIPreferenceFragment fragment;

    SDIPreferenceFragment$12(SDIPreferenceFragment sDIPreferenceFragment) {
        this.fragment = sDIPreferenceFragment;
    }

    /**
     * This only opens the confirmation dialog. Clearing and its analytics event happen on confirm.
     */
    public boolean onPreferenceClick(Preference preference) {
        SDIPreferenceFragment.showClearShopCacheDialog(this.fragment);
        return true;
    }
}
