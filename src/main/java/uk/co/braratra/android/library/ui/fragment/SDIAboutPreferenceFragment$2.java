package uk.co.braratra.android.library.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

import uk.co.braratra.android.library.util.SDIUiShopUtil;

/**
 * Opens the shop's terms page in whatever app handles VIEW.
 */
class SDIAboutPreferenceFragment$2 implements Preference.OnPreferenceClickListener {
    final SDIAboutPreferenceFragment fragment;

    SDIAboutPreferenceFragment$2(SDIAboutPreferenceFragment fragment) {
        this.fragment = fragment;
    }

    public boolean onPreferenceClick(Preference preference) {
        // mModel must already be injected. The terms URL depends on the current shop id.
        this.fragment.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(SDIUiShopUtil.getTermsUrl(this.fragment.getActivity(), this.fragment.mModel.getShop().getShopId()))));
        return true;
    }
}
