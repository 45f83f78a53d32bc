package uk.co.braratra.android.library.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.util.SDIAnalyticsUtil;
import uk.co.braratra.android.library.util.SDIUiShopUtil;

class SDIPreferenceFragment$20 implements Preference.OnPreferenceClickListener {
    final SDIPreferenceFragment fragment;

    SDIPreferenceFragment$20(SDIPreferenceFragment sDIPreferenceFragment) {
        this.fragment = sDIPreferenceFragment;
    }

    public boolean onPreferenceClick(Preference preference) {
        SDIAnalyticsUtil.trackHelpClicked();
        // The help URL depends on the app name from the settings model.
        String appName = this.fragment.mModel.getSettingsModel().getAppName();
        // Uses the application context, so building the URL does not depend on the fragment's
        // activity.
        String helpUrl = SDIUiShopUtil.getHelpUrl(SDIApplication.getInstance().getApplicationContext(), appName);
        // Opened by whichever app handles ACTION_VIEW for the parsed URL.
        this.fragment.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(helpUrl)));
        return true;
    }
}
