package uk.co.braratra.android.library.ui.fragment;

import android.preference.Preference;

class SDIPreferenceFragment$22 implements Preference.OnPreferenceChangeListener {
    final SDIPreferenceFragment fragment;

    SDIPreferenceFragment$22(SDIPreferenceFragment sDIPreferenceFragment) {
        this.fragment = sDIPreferenceFragment;
    }

    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // The entry value is stored in the player model unchanged, and the screen is then
        // refreshed from the model.
        String streamingFormat = (String) newValue;
        this.fragment.mModel.getPlayerModel().setStreamingFormat(streamingFormat);
        SDIPreferenceFragment.updatePreferences(this.fragment);
        return true;
    }
}
