package uk.co.braratra.android.library.ui.fragment;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.lastfm.SDILastFmHelper;
import uk.co.braratra.android.library.util.SDIAnalyticsUtil;

/**
 * Logs in with params[0] as username and params[1] as password. Zero means success; any other
 * result is passed to the login dialog as its message.
 */
class LastfmLoginAsyncTask extends AsyncTask<String, Void, Integer> {
    final SDIPreferenceFragment fragment;

    LastfmLoginAsyncTask(SDIPreferenceFragment sDIPreferenceFragment) {
        this.fragment = sDIPreferenceFragment;
    }

    @Override
    protected void onPreExecute() {
        SDIPreferenceFragment.setLoginProgressDialog(this.fragment, ProgressDialog.show(this.fragment.getActivity(), "", this.fragment.getResources().getString(R.string.logging_in_please_wait), true));
        super.onPreExecute();
    }

    @Override
    protected Integer doInBackground(String... params) {
        return loginToLastfm(params);
    }

    protected Integer loginToLastfm(String... params) {
        Thread.currentThread().setName(getClass().getSimpleName());
        // Needs at least two params; fewer throws ArrayIndexOutOfBoundsException.
        String username = params[0];
        String password = params[1];
        // Credentials are stored before authenticating and cleared again on failure, so none
        // remain after a failed attempt.
        this.fragment.mModel.setLastfmCredentials(username, password);
        return Integer.valueOf(SDILastFmHelper.authenticateUser(this.fragment.getActivity(), username, password));
    }

    @Override
    protected void onPostExecute(Integer result) {
        onLoginResult(result);
    }

    protected void onLoginResult(Integer result) {
        // The progress dialog was set in onPreExecute and is dismissed whatever the outcome.
        super.onPostExecute(result);
        SDIPreferenceFragment.getLoginProgressDialog(this.fragment).dismiss();
        if (result.intValue() != 0) {
            SDIAnalyticsUtil.trackLastfmEvent("Login failed");
            SDIPreferenceFragment.showLastfmLoginDialog(this.fragment, this.fragment.getActivity(), result.intValue());
            this.fragment.mModel.setLastfmCredentials(null, null);
        } else {
            SDIAnalyticsUtil.trackLastfmEvent("Login successful");
        }
        // The screen is refreshed after both success and failure.
        SDIPreferenceFragment.updatePreferences(this.fragment);
    }
}
