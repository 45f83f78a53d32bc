package uk.co.braratra.android.library.ui.fragment;

import android.preference.Preference;

import uk.co.braratra.android.library.model.SDIStreamModel;
import uk.co.braratra.android.library.util.SDIAnalyticsUtil;

class SDIPreferenceFragment$7 implements Preference.OnPreferenceChangeListener {
    final SDIPreferenceFragment fragment;

    SDIPreferenceFragment$7(SDIPreferenceFragment sDIPreferenceFragment) {
        this.fragment = sDIPreferenceFragment;
    }

    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // The checkbox means enabled while the model stores disabled, so the value is inverted.
        boolean enableStreamingInAdHocPlaylists = ((Boolean) newValue).booleanValue();
        SDIStreamModel streamModel = this.fragment.mModel.getStreamModel();
        streamModel.setAdHocStreamingDisabled(!enableStreamingInAdHocPlaylists);
        SDIAnalyticsUtil.trackAdHocStreamingChanged(enableStreamingInAdHocPlaylists);
        // No updatePreferences here, so no other preference is refreshed by this change. True
        // persists the value.
        return true;
    }
}
