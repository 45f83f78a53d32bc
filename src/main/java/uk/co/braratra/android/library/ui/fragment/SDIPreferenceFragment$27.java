package uk.co.braratra.android.library.ui.fragment;

import android.content.DialogInterface;

import uk.co.braratra.android.library.util.SDIAnalyticsUtil;

class SDIPreferenceFragment$27 implements DialogInterface.OnClickListener {
    final SDIPreferenceFragment fragment;

    SDIPreferenceFragment$27(SDIPreferenceFragment sDIPreferenceFragment) {
        this.fragment = sDIPreferenceFragment;
    }

    public void onClick(DialogInterface dialog, int which) {
        SDIAnalyticsUtil.trackClearShopCacheConfirmed();
        dialog.dismiss();
        // The dialog is dismissed before the task starts, and the task's onPreExecute shows its
        // own progress dialog.
        new ClearShopCacheAsyncTask(this.fragment).execute(new Void[0]);
    }
}
