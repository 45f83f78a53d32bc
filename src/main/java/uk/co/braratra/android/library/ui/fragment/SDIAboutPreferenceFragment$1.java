package uk.co.braratra.android.library.ui.fragment;

import android.preference.Preference;
import android.text.Html;

import com.afollestad.materialdialogs.MaterialDialog;

import uk.co.braratra.android.R;

/**
 * Shows the open source licenses dialog when the preference is clicked.
 */
class SDIAboutPreferenceFragment$1 implements Preference.OnPreferenceClickListener {
    final SDIAboutPreferenceFragment fragment;

    SDIAboutPreferenceFragment$1(SDIAboutPreferenceFragment fragment) {
        this.fragment = fragment;
    }

    public boolean onPreferenceClick(Preference preference) {
        MaterialDialog.Builder opensourceDialog = new MaterialDialog.Builder(this.fragment.getActivity());
        opensourceDialog.a(R.string.open_source_licenses);
        // The license text is a string resource read as HTML, so markup in it is rendered.
        opensourceDialog.b(Html.fromHtml(this.fragment.getString(R.string.open_source_licenses_content)));
        opensourceDialog.b().show();
        // Returning true marks the click as handled.
        return true;
    }
}
