package uk.co.braratra.android.library.util;

import android.app.Activity;

import com.afollestad.materialdialogs.MaterialDialog;

import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.ui.SDIPreferenceActivity;

/**
 * Button handling for the download warning dialog.
 */
final class SDIDialogUtil$2 extends MaterialDialog.ButtonCallback
{

    @Override
    public void b(MaterialDialog dialog)
    {
        super.b(dialog);
        // Both buttons record that the warning was shown, so choosing either one counts as having
        // seen it.
        model.getSettings().setDownloadWarningShown(true);
        if (listener != null)
        {
            // The listener may be null, in which case the press only records the setting.
            listener.onConfirm();
        }
    }

    @Override
    public void c(MaterialDialog dialog)
    {
        super.c(dialog);
        model.getSettings().setDownloadWarningShown(true);
        // This path opens preferences and never confirms the download.
        SDIPreferenceActivity.start(activity);
    }

    final Activity activity;
    final SDIApplicationModel model;
    final SDIDialogUtil.OnDownloadConfirmListener listener;


    SDIDialogUtil$2(SDIApplicationModel sdiapplicationmodel, SDIDialogUtil.OnDownloadConfirmListener ondownloadconfirmlistener, Activity activity1)
    {
        super();
        model = sdiapplicationmodel;
        listener = ondownloadconfirmlistener;
        activity = activity1;
    }
}
