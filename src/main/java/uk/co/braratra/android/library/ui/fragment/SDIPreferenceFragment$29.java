package uk.co.braratra.android.library.ui.fragment;

import android.content.DialogInterface;

class SDIPreferenceFragment$29 implements DialogInterface.OnClickListener {
    final SDIPreferenceFragment fragment;

    SDIPreferenceFragment$29(SDIPreferenceFragment sDIPreferenceFragment) {
        this.fragment = sDIPreferenceFragment;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The confirmation is dismissed first, then the stream cache task shows a progress dialog
        // while it runs.
        new ClearStreamCacheAsyncTask(this.fragment).execute(new Void[0]);
    }
}
