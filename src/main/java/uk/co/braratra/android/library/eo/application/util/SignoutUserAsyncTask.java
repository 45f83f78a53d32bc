package uk.co.braratra.android.library.eo.application.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import nz.co.jsalibrary.android.background.JSABackgroundJobAsyncTask;

import uk.co.braratra.android.library.eo.application.job.SDISignOutUserJob;

public class SignoutUserAsyncTask extends JSABackgroundJobAsyncTask<Boolean> {

    public SignoutUserAsyncTask(Context context, @Nullable Long buyingUserId, @NonNull String buyingToken) {
        // The buying user id may be null, but the token must not be. Both go into the sign-out
        // job's bundle.
        super(new SDISignOutUserJob(context), context, SDISignOutUserJob.createBundle(buyingUserId, buyingToken));
    }

}
