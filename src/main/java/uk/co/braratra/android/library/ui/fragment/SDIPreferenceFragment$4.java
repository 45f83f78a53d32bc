package uk.co.braratra.android.library.ui.fragment;

import android.preference.Preference;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.util.SDIAnalyticsUtil;

class SDIPreferenceFragment$4 implements Preference.OnPreferenceChangeListener {
    final SDIPreferenceFragment fragment;

    SDIPreferenceFragment$4(SDIPreferenceFragment sDIPreferenceFragment) {
        this.fragment = sDIPreferenceFragment;
    }

    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Any value other than the high-quality entry turns high quality off.
        boolean enableHighQualityDownloads = newValue.equals(SDIPreferenceFragment.getHighQualityValue(this.fragment));
        // Writes through the application model singleton rather than the injected mModel.
        SDIApplication.getApplicationModel().getDownloadModel().setHighQualityDownloads(enableHighQualityDownloads);
        SDIAnalyticsUtil.trackHighQualityDownloadsChanged(enableHighQualityDownloads);
        SDIPreferenceFragment.updatePreferences(this.fragment);
        return true;
    }
}
