package uk.co.braratra.android.library.ui.fragment;

import android.content.DialogInterface;

import uk.co.braratra.android.library.util.SDIAnalyticsUtil;

class SDIPreferenceFragment$25 implements DialogInterface.OnClickListener {
    final SDIPreferenceFragment fragment;

    SDIPreferenceFragment$25(SDIPreferenceFragment sDIPreferenceFragment) {
        this.fragment = sDIPreferenceFragment;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Clearing the token logs out, and updatePreferences then redraws the toggle.
        SDIAnalyticsUtil.trackLastfmEvent("Logout");
        this.fragment.mModel.setLastfmToken(null);
        SDIPreferenceFragment.updatePreferences(this.fragment);
    }
}
