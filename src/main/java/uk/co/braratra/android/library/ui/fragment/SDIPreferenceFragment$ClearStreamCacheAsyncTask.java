package uk.co.braratra.android.library.ui.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.SDIApplication;

/**
 * Clears the stream cache on a worker thread behind a non-cancellable progress dialog.
 */
class ClearStreamCacheAsyncTask extends AsyncTask<Void, Void, Boolean> {
    final SDIPreferenceFragment fragment;

    ClearStreamCacheAsyncTask(SDIPreferenceFragment sDIPreferenceFragment) {
        this.fragment = sDIPreferenceFragment;
    }

    @Override
    protected void onPreExecute() {
        String deletingString = this.fragment.getResources().getString(R.string.deleting_please_wait);
        SDIPreferenceFragment.setProgressDialog(this.fragment, ProgressDialog.show(this.fragment.getActivity(), "", deletingString, true));
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // The write database is opened here on the worker thread, since getWritableDatabase may do
        // disk work. Any exception leaves the result false.
        Thread.currentThread().setName(getClass().getSimpleName());
        boolean result = false;
        try {
            Context ctx = SDIApplication.getInstance().getApplicationContext();
            SQLiteDatabase db = this.fragment.mDbHelper.getWritableDatabase();
            SDIPreferenceFragment.clearStreamCache(ctx, this.fragment.mStreamService, this.fragment.mDbHelper, db, false);
            result = true;
        } catch (Exception e) {
        }
        return Boolean.valueOf(result);
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        // The Boolean result is not read here: success and failure both just dismiss the dialog,
        // with no message.
        if (SDIPreferenceFragment.getProgressDialog(this.fragment) != null) {
            SDIPreferenceFragment.getProgressDialog(this.fragment).dismiss();
        }
    }
}
