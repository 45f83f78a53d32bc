package uk.co.braratra.android.library.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

import uk.co.braratra.android.R;

/**
 * Opens the privacy URL stored as a string resource.
 */
class SDIAboutPreferenceFragment$3 implements Preference.OnPreferenceClickListener {
    final SDIAboutPreferenceFragment fragment;

    SDIAboutPreferenceFragment$3(SDIAboutPreferenceFragment fragment) {
        this.fragment = fragment;
    }

    public boolean onPreferenceClick(Preference preference) {
        // Any app that handles VIEW for the URL may open it.
        this.fragment.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(this.fragment.getString(R.string._privacy_url))));
        return true;
    }
}
