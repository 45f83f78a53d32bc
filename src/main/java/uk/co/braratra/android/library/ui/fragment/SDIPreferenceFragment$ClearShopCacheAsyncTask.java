package uk.co.braratra.android.library.ui.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import rx.Observer;
import rx.schedulers.Schedulers;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.util.SDIUiTrackUtil;

/**
 * Clears the image cache, request queue data and shop tables on a worker thread behind a progress
 * dialog. On success it also clears the database hub's shop data, resets the runtime config and
 * finishes the activity.
 */
class ClearShopCacheAsyncTask extends AsyncTask<Void, Void, Boolean> {
    final SDIPreferenceFragment fragment;

    ClearShopCacheAsyncTask(SDIPreferenceFragment sDIPreferenceFragment) {
        this.fragment = sDIPreferenceFragment;
    }

    @Override
    protected void onPreExecute() {
        String deletingString = this.fragment.getResources().getString(R.string.deleting_please_wait);
        SDIPreferenceFragment.setProgressDialog(this.fragment, ProgressDialog.show(this.fragment.getActivity(), "", deletingString, true));
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return clearCaches(params);
    }

    protected Boolean clearCaches(Void... params) {
        // Names the worker thread after the task for thread dumps. AsyncTask reuses pool threads,
        // so the name outlives the task.
        Thread.currentThread().setName(getClass().getSimpleName());
        boolean result = false;
        // Any exception leaves the result false, but steps already done stay done. For example, a
        // failure in clearShopTables still leaves the image cache cleared.
        try {
            Context ctx = SDIApplication.getInstance().getApplicationContext();
            this.fragment.mImageLoader.clearCache(ctx);
            this.fragment.mRequestQueue.d().b();
            SQLiteDatabase db = this.fragment.mDbHelper.getWritableDatabase();
            this.fragment.mDbHelper.clearShopTables(db, false);
            result = true;
        } catch (Exception e) {
        }
        return Boolean.valueOf(result);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onCachesCleared(result);
    }

    protected void onCachesCleared(Boolean aBoolean) {
        // The progress dialog is dismissed whether or not clearing succeeded.
        if (SDIPreferenceFragment.getProgressDialog(this.fragment) != null) {
            SDIPreferenceFragment.getProgressDialog(this.fragment).dismiss();
        }
        if (aBoolean != null && aBoolean.booleanValue()) {
            // Runs only on success. Once the hub finishes, the runtime config is reset and the
            // hosting activity is finished, closing the settings screen.
            this.fragment.mDatabaseHub.clearShopData().b(Schedulers.d()).a(new Observer<Void>() {

                @Override // rx.Observer
                public void onCompleted() {
                    ClearShopCacheAsyncTask.this.fragment.mRuntimeConfig.reset(ClearShopCacheAsyncTask.this.fragment.getActivity());
                    ClearShopCacheAsyncTask.this.fragment.getActivity().finish();
                }

                @Override // rx.Observer
                public void onError(Throwable e) {
                }

                public void handleResult(Void aVoid) {
                }

                @Override // rx.Observer
                public void onNext(Void value) {
                    handleResult(value);
                }
            });
        } else if (this.fragment.getView() != null) {
            SDIUiTrackUtil.showSnackbar(this.fragment.getActivity(), this.fragment.getView(), this.fragment.getString(R.string.unexpected_problem));
        }
    }
}
