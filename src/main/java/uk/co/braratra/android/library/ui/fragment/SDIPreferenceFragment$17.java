package uk.co.braratra.android.library.ui.fragment;

import android.preference.Preference;

import uk.co.braratra.android.library.util.SDIAnalyticsUtil;

class SDIPreferenceFragment$17 implements Preference.OnPreferenceChangeListener {
    final SDIPreferenceFragment fragment;

    SDIPreferenceFragment$17(SDIPreferenceFragment sDIPreferenceFragment) {
        this.fragment = sDIPreferenceFragment;
    }

    public boolean onPreferenceChange(Preference preference, Object newValue) {
        boolean makeRadioStation = ((Boolean) newValue).booleanValue();
        // The model is updated before updatePreferences so the refreshed screen reads the new
        // value. True lets the checkbox persist it.
        this.fragment.mModel.getPlayerModel().setMakeRadioStation(makeRadioStation);
        SDIPreferenceFragment.updatePreferences(this.fragment);
        SDIAnalyticsUtil.trackRadioChanged(makeRadioStation);
        return true;
    }
}
