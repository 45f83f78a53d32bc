package uk.co.braratra.android.library.ui.fragment;

import android.content.DialogInterface;

class SDIPreferenceFragment$26 implements DialogInterface.OnClickListener {
    final SDIPreferenceFragment fragment;

    SDIPreferenceFragment$26(SDIPreferenceFragment sDIPreferenceFragment) {
        this.fragment = sDIPreferenceFragment;
    }

    public void onClick(DialogInterface dialog, int which) {
        // Only closes the dialog; no setting changes.
        dialog.dismiss();
    }
}
