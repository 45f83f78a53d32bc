package uk.co.braratra.android.library.service;

import android.content.Context;

import nz.co.jsalibrary.android.util.JSALogUtil;

import rx.functions.Action0;

final class SDILockerUpdateService$3
    implements Action0
{

    /**
     * Both this path and the error path end with finishUpdate.
     */
    @Override
    public void call()
    {
        JSALogUtil.logMessage("Locker Update Finished");
        SDILockerUpdateService.finishUpdate(context);
    }

    Context context;
}
