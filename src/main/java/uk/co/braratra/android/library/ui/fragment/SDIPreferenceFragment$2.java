package uk.co.braratra.android.library.ui.fragment;

import android.preference.Preference;

import uk.co.braratra.android.library.util.SDIAnalyticsUtil;

class SDIPreferenceFragment$2 implements Preference.OnPreferenceChangeListener {
    final SDIPreferenceFragment fragment;

    SDIPreferenceFragment$2(SDIPreferenceFragment sDIPreferenceFragment) {
        this.fragment = sDIPreferenceFragment;
    }

    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // The list preference delivers its entry value as a String.
        String format = (String) newValue;
        this.fragment.mModel.getDownloadModel().setPreferredStandardDownloadFormat(format);
        SDIAnalyticsUtil.trackDownloadFormatChanged(format);
        // Downloads are resumed after the format change, then the screen is refreshed from the
        // model.
        this.fragment.mDownloader.resumeDownloads();
        SDIPreferenceFragment.updatePreferences(this.fragment);
        return true;
    }
}
