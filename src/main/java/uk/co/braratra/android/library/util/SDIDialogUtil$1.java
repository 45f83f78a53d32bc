package uk.co.braratra.android.library.util;

import android.app.Activity;

import rx.Subscriber;

import uk.co.braratra.android.library.SDIApplicationModel;

/**
 * Subscriber that expects Boolean emissions telling whether the account is track-only.
 */
final class SDIDialogUtil$1 extends Subscriber
{

    @Override
    public void onError(Throwable throwable)
    {
        // On error the listener is never called, so no download is confirmed.
        throwable.printStackTrace();
    }

    @Override
    public void onNext(Object obj)
    {
        // A non-Boolean value throws ClassCastException, and a null value throws
        // NullPointerException in onResult.
        onResult((Boolean)obj);
    }

    @Override
    public void onCompleted()
    {
    }

    public void onResult(Boolean trackOnlyAccount)
    {
        if (trackOnlyAccount.booleanValue())
        {
            if (listener != null)
            {
                listener.onConfirm();
            }
        } else
        {
            // Otherwise the track-only dialog is shown and takes over the same listener, so
            // confirmation can still happen from there.
            SDIDialogUtil.getTrackOnlyDialog(activity, model, listener).show();
            return;
        }
    }

    final Activity activity;
    final SDIApplicationModel model;
    final SDIDialogUtil.OnDownloadConfirmListener listener;


    SDIDialogUtil$1(Activity activity1, SDIApplicationModel sdiapplicationmodel, SDIDialogUtil.OnDownloadConfirmListener ondownloadconfirmlistener)
    {
        super();
        activity = activity1;
        model = sdiapplicationmodel;
        listener = ondownloadconfirmlistener;
    }
}
