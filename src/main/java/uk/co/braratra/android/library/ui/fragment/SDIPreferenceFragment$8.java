package uk.co.braratra.android.library.ui.fragment;

import android.preference.Preference;

import uk.co.braratra.android.library.eo.filesystem.util.SDIFileSystemJobUtil;
import uk.co.braratra.android.library.util.SDIAnalyticsUtil;

class SDIPreferenceFragment$8 implements Preference.OnPreferenceChangeListener {
    final SDIPreferenceFragment fragment;

    SDIPreferenceFragment$8(SDIPreferenceFragment sDIPreferenceFragment) {
        this.fragment = sDIPreferenceFragment;
    }

    public boolean onPreferenceChange(Preference preference, Object newValue) {
        boolean enableCacheTracks = ((Boolean) newValue).booleanValue();
        // The model is updated before the refresh so dependent preferences show the new state.
        this.fragment.mModel.getStreamModel().setCacheTracksEnabled(enableCacheTracks);
        SDIPreferenceFragment.updatePreferences(this.fragment);
        // Turning caching off also starts clearing tracks that are already cached. Turning it on
        // deletes nothing.
        if (!enableCacheTracks) {
            SDIFileSystemJobUtil.ClearCacheTracksIntentService.startClearCache(this.fragment.getActivity(), false);
        }
        SDIAnalyticsUtil.trackCacheTracksChanged(enableCacheTracks);
        return true;
    }
}
