package uk.co.braratra.android.library.service;

import android.content.Context;

import rx.Observable;
import rx.Subscriber;

import uk.co.braratra.android.library.util.SDIServerUtil;

/**
 * Emits exactly one locker page per subscription, then completes, or emits only an error.
 */
final class SDILockerUpdateService$1
    implements Observable.OnSubscribe<TempReleaseResult>
{

    @Override
    public void call(Subscriber<? super TempReleaseResult> subscriber)
    {
        try
        {
            // Skips the network fetch entirely if the subscriber has already gone.
            if (subscriber.isUnsubscribed())
                return;
            // Page size is fixed at 50; pageIndex selects which page is fetched.
            TempReleaseResult result = SDILockerUpdateService.fetchLockerPage(context, SDIServerUtil.createHttpClient(), accountKey, lockerId, Integer.valueOf(pageIndex), Integer.valueOf(50), sortOrder, Long.valueOf(lastSyncTime), Long.valueOf(lastModified));
            // Checked again because unsubscribing can happen while the fetch is running.
            if (!subscriber.isUnsubscribed())
                subscriber.onNext(result);
            if (!subscriber.isUnsubscribed())
                subscriber.onCompleted();
            return;
        }
        catch (Exception exception)
        {
            // Any fetch failure is reported here, and nothing is emitted before it.
            if (!subscriber.isUnsubscribed())
                subscriber.onError(exception);
        }
    }

    Context context;
    String accountKey;
    String lockerId;
    int pageIndex;
    int sortOrder;
    long lastSyncTime;
    long lastModified;

}
