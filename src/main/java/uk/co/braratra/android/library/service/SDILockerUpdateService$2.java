package uk.co.braratra.android.library.service;

import android.content.Context;

import nz.co.jsalibrary.android.util.JSALogUtil;

import rx.Subscriber;

/**
 * Merges each page's artists, release and tracks into the service-wide collections.
 */
final class SDILockerUpdateService$2 extends Subscriber
{

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable throwable)
    {
        throwable.printStackTrace();
        JSALogUtil.logError("Error in SDILockerUpdateService#updateLocker() lockerObservables: ", throwable);
        // Ends the update just as the completion action does.
        SDILockerUpdateService.finishUpdate(context);
    }

    public void handle(TempReleaseResult tempreleaseresult)
    {
        JSALogUtil.logMessage((new StringBuilder("lockerObservables onNext: mDatabaseModified = ")).append(tempreleaseresult.databaseModified).toString());
        // Pages are kept only if not cancelled and either forced or the database changed; the
        // first page failing this stops all later pages.
        if (!SDILockerUpdateService.isUpdateCancelled() && (forceUpdate || tempreleaseresult.databaseModified))
        {
            SDILockerUpdateService.getArtists().addAll(tempreleaseresult.lockerRelease.artists);
            SDILockerUpdateService.getReleases().add(tempreleaseresult.lockerRelease.release);
            SDILockerUpdateService.getTracks().addAll(tempreleaseresult.lockerRelease.tracks);
        } else
        {
            // stop receiving further results once cancelled or nothing changed
            unsubscribe();
            return;
        }
    }

    @Override
    public void onNext(Object obj) {
        // Any item that is not a TempReleaseResult throws ClassCastException.
        handle((TempReleaseResult)obj);
    }


    boolean forceUpdate;
    Context context;
}
