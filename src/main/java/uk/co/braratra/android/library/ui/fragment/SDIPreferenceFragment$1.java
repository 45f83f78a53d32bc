package uk.co.braratra.android.library.ui.fragment;

import android.preference.Preference;

import uk.co.braratra.android.library.util.SDIAnalyticsUtil;

class SDIPreferenceFragment$1 implements Preference.OnPreferenceChangeListener {
    final SDIPreferenceFragment fragment;

    SDIPreferenceFragment$1(SDIPreferenceFragment sDIPreferenceFragment) {
        this.fragment = sDIPreferenceFragment;
    }

    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // The model gets the negation of the new checkbox value, while analytics gets the value
        // itself.
        boolean wifiOnly = ((Boolean) newValue).booleanValue();
        this.fragment.mModel.getDownloadModel().setWifiOnly(!wifiOnly);
        SDIAnalyticsUtil.trackWifiOnlyDownloadsChanged(wifiOnly);
        // Downloads are resumed after the model changes. True lets the preference persist the
        // value.
        this.fragment.mDownloader.resumeDownloads();
        SDIPreferenceFragment.updatePreferences(this.fragment);
        return true;
    }
}
