package uk.co.braratra.android.library.ui.fragment;

import android.preference.Preference;

import uk.co.braratra.android.library.util.SDIAnalyticsUtil;

class SDIPreferenceFragment$10 implements Preference.OnPreferenceClickListener {
    final SDIPreferenceFragment fragment;

    SDIPreferenceFragment$10(SDIPreferenceFragment sDIPreferenceFragment) {
        this.fragment = sDIPreferenceFragment;
    }

    /**
     * This only opens the confirmation dialog; the cache is cleared on confirm. The click is
     * tracked whatever the answer.
     */
    public boolean onPreferenceClick(Preference preference) {
        SDIPreferenceFragment.showClearStreamCacheDialog(this.fragment);
        SDIAnalyticsUtil.trackClearStreamCacheClicked();
        return true;
    }
}
