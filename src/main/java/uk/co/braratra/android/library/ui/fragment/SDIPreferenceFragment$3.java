package uk.co.braratra.android.library.ui.fragment;

import android.preference.Preference;

import uk.co.braratra.android.library.util.SDIAnalyticsUtil;

class SDIPreferenceFragment$3 implements Preference.OnPreferenceChangeListener {
    final SDIPreferenceFragment fragment;

    SDIPreferenceFragment$3(SDIPreferenceFragment sDIPreferenceFragment) {
        this.fragment = sDIPreferenceFragment;
    }

    public boolean onPreferenceChange(Preference preference, Object newValue) {
        boolean enableDownloadFlacIfAvailable = ((Boolean) newValue).booleanValue();
        // The model is updated first, so resuming downloads and refreshing the screen both see the
        // new FLAC setting. True persists the value.
        this.fragment.mModel.getDownloadModel().setDownloadFlacIfAvailable(enableDownloadFlacIfAvailable);
        SDIAnalyticsUtil.trackFlacDownloadsChanged(enableDownloadFlacIfAvailable);
        this.fragment.mDownloader.resumeDownloads();
        SDIPreferenceFragment.updatePreferences(this.fragment);
        return true;
    }
}
