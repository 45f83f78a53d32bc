package uk.co.braratra.android.library.ui.fragment;

import android.preference.Preference;

class SDIPreferenceFragment$21 implements Preference.OnPreferenceChangeListener {
    final SDIPreferenceFragment fragment;

    SDIPreferenceFragment$21(SDIPreferenceFragment sDIPreferenceFragment) {
        this.fragment = sDIPreferenceFragment;
    }

    public boolean onPreferenceChange(Preference preference, Object newValue) {
        boolean enableShortClipsForCloudTracks = ((Boolean) newValue).booleanValue();
        // The checkbox means enabled while the model stores disabled, so the value is inverted on
        // the way in.
        this.fragment.mModel.getPlayerModel().setShortClipsDisabled(!enableShortClipsForCloudTracks);
        SDIPreferenceFragment.updatePreferences(this.fragment);
        return true;
    }
}
