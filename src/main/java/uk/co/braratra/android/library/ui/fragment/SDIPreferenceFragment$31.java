package uk.co.braratra.android.library.ui.fragment;

import android.content.DialogInterface;

import uk.co.braratra.android.library.util.SDIAnalyticsUtil;

class SDIPreferenceFragment$31 implements DialogInterface.OnClickListener {
    final SDIPreferenceFragment fragment;

    SDIPreferenceFragment$31(SDIPreferenceFragment sDIPreferenceFragment) {
        this.fragment = sDIPreferenceFragment;
    }

    public void onClick(DialogInterface dialog, int which) {
        SDIAnalyticsUtil.trackDeleteCloudTracksConfirmed();
        // The task is created before the dialog is dismissed. It captures the activity now as the
        // context for its progress dialog and jobs.
        new DeleteCloudTracksAsyncTask(this.fragment, this.fragment.getActivity()).execute(new Void[0]);
        dialog.dismiss();
    }
}
