package uk.co.braratra.android.library.ui.fragment;

import android.content.DialogInterface;

class SDIPreferenceFragment$24 implements DialogInterface.OnClickListener {
    final SDIPreferenceFragment fragment;

    SDIPreferenceFragment$24(SDIPreferenceFragment sDIPreferenceFragment) {
        this.fragment = sDIPreferenceFragment;
    }

    /**
     * Only closes the dialog; no setting changes.
     */
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
