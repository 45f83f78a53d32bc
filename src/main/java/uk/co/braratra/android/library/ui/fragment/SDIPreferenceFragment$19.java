package uk.co.braratra.android.library.ui.fragment;

import android.content.Intent;
import android.preference.Preference;

import uk.co.braratra.android.library.ui.SDIAboutPreferenceActivity;
import uk.co.braratra.android.library.util.SDIAnalyticsUtil;

class SDIPreferenceFragment$19 implements Preference.OnPreferenceClickListener {
    final SDIPreferenceFragment fragment;

    SDIPreferenceFragment$19(SDIPreferenceFragment sDIPreferenceFragment) {
        this.fragment = sDIPreferenceFragment;
    }

    public boolean onPreferenceClick(Preference preference) {
        SDIAnalyticsUtil.trackAboutClicked();
        // getActivity() and startActivity both need the fragment attached to a host activity.
        this.fragment.startActivity(new Intent(this.fragment.getActivity(), SDIAboutPreferenceActivity.class));
        return true;
    }
}
