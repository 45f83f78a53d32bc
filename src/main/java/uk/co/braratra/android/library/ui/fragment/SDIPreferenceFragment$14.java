package uk.co.braratra.android.library.ui.fragment;

import android.preference.Preference;

import uk.co.braratra.android.library.util.SDIAnalyticsUtil;

class SDIPreferenceFragment$14 implements Preference.OnPreferenceChangeListener {
    final SDIPreferenceFragment fragment;

    SDIPreferenceFragment$14(SDIPreferenceFragment sDIPreferenceFragment) {
        this.fragment = sDIPreferenceFragment;
    }

    /**
     * This only tracks the change. True lets the preference persist the value, and no model is
     * updated here.
     */
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        SDIAnalyticsUtil.trackScrobblingChanged(((Boolean) newValue).booleanValue());
        return true;
    }
}
