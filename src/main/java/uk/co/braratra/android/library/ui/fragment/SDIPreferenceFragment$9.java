package uk.co.braratra.android.library.ui.fragment;

import android.preference.Preference;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.util.SDIAnalyticsUtil;

class SDIPreferenceFragment$9 implements Preference.OnPreferenceChangeListener {
    final SDIPreferenceFragment fragment;

    SDIPreferenceFragment$9(SDIPreferenceFragment sDIPreferenceFragment) {
        this.fragment = sDIPreferenceFragment;
    }

    public boolean onPreferenceChange(Preference preference, Object newValue) {
        boolean upgradeStreamTracks = ((Boolean) newValue).booleanValue();
        // Uses the application model singleton rather than the injected mModel.
        SDIApplication.getApplicationModel().getDownloadModel().setUpgradeStreamTracks(upgradeStreamTracks);
        // Downloads resume only when upgrading is switched on; switching it off starts nothing
        // here.
        if (upgradeStreamTracks) {
            this.fragment.mDownloader.resumeDownloads();
        }
        SDIAnalyticsUtil.trackUpgradeStreamTracksChanged(upgradeStreamTracks);
        SDIPreferenceFragment.updatePreferences(this.fragment);
        return true;
    }
}
