package uk.co.braratra.android.library.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.text.Html;

import com.afollestad.materialdialogs.MaterialDialog;

import javax.inject.Inject;

import nz.co.jsadaggerhelper.android.util.JDHInjectUtil;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.config.SDIRuntimeConfig;
import uk.co.braratra.android.library.util.SDIUiShopUtil;
import uk.co.braratra.commons.module.core.SCMServerConfig;

/**
 * The about page's preferences: the open source licenses, the shop's terms and the privacy
 * policy.
 */
public class SDIAboutPreferenceFragment extends PreferenceFragment {

    private static final String KEY_OPEN_SOURCE_LICENSES = "pref_open_source_licenses";
    private static final String KEY_TERMS = "pref_terms";
    private static final String KEY_PRIVACY = "pref_privacy";

    @Inject SDIApplicationModel mModel;
    @Inject SDIRuntimeConfig mRuntimeConfig;

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        JDHInjectUtil.inject(activity, this);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.about_preferences);

        findPreference(KEY_OPEN_SOURCE_LICENSES).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            final SDIAboutPreferenceFragment fragment = SDIAboutPreferenceFragment.this;

            /**
             * Shows the open source licenses dialog when the preference is clicked.
             */
            public boolean onPreferenceClick(Preference preference) {
                MaterialDialog.Builder opensourceDialog = new MaterialDialog.Builder(this.fragment.getActivity());
                opensourceDialog.title(R.string.open_source_licenses);
                // The license text is a string resource read as HTML, so markup in it is rendered.
                opensourceDialog.content(Html.fromHtml(this.fragment.getString(R.string.open_source_licenses_content)));
                opensourceDialog.build().show();
                // Returning true marks the click as handled.
                return true;
            }
        });
        findPreference(KEY_TERMS).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            final SDIAboutPreferenceFragment fragment = SDIAboutPreferenceFragment.this;

            /**
             * Opens the shop's terms page in whatever app handles VIEW.
             */
            public boolean onPreferenceClick(Preference preference) {
                // mModel must already be injected. The terms URL depends on the current shop id.
                this.fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(SCMServerConfig.resolveUrl(SDIUiShopUtil.getTermsUrl(this.fragment.getActivity(), this.fragment.mModel.getPreferencesModel().getShopId())))));
                return true;
            }
        });
        findPreference(KEY_PRIVACY).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            final SDIAboutPreferenceFragment fragment = SDIAboutPreferenceFragment.this;

            /**
             * Opens the privacy URL stored as a string resource.
             */
            public boolean onPreferenceClick(Preference preference) {
                // Any app that handles VIEW for the URL may open it.
                this.fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(SCMServerConfig.resolveUrl(this.fragment.getString(R.string._privacy_url)))));
                return true;
            }
        });
    }
}
