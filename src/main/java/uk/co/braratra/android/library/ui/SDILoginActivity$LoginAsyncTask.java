package uk.co.braratra.android.library.ui;

import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.afollestad.materialdialogs.MaterialDialog;

import nz.co.jsalibrary.android.background.JSABackgroundJobAsyncTask;
import nz.co.jsalibrary.android.tuple.JSATuple;
import nz.co.jsalibrary.android.util.JSAObjectUtil;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.ui.fragment.dialog.SDIProgressDialogFragment;
import uk.co.braratra.android.library.util.SDIAnalyticsUtil;
import uk.co.braratra.commons.eo.server.login.SCMLoginUserJob;
import uk.co.braratra.commons.util.SCMServerUtil;

/**
 * {@link JSABackgroundJobAsyncTask} responsible for logging a user in.
 * */
class LoginAsyncTask extends JSABackgroundJobAsyncTask<SCMLoginUserJob.Result> {

    final SDILoginActivity activity;
    private final String emailAddress;

    /**
     * The email is kept to pass on after a successful login; the password goes only into the job
     * arguments.
     */
    private LoginAsyncTask(final SDILoginActivity activity, final Context context, final String emailAddress, final String password) {
        super(new SCMLoginUserJob(context), context, SCMLoginUserJob.createArguments(emailAddress, password, new SCMLoginUserJob.LoginConfig() {

            private static final long serialVersionUID = -4380400785759997565L;

            @Override
            public String getConfigValue() {
                // The value is read from the activity's model each time it is asked for, not
                // captured when the task is built.
                return activity.mModel.getSettings().getConfigValue();
            }

            @Override
            public JSATuple<String, String> getConfigPair() {
                return activity.mModel.getConfigPair();
            }
        }));
        this.activity = activity;
        this.emailAddress = emailAddress;
    }

    /**
     * Dismiss the {@link uk.co.braratra.android.library.ui.fragment.dialog.SDIProgressDialogFragment}
     * if it is currently being shown.
     * */
    private void dismissProgressDialog() {
        // The tag must match the one used in onPreExecute. Any fragment found under it is assumed
        // to be a DialogFragment.
        final Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("login_tag");
        if (fragment != null) {
            ((DialogFragment) fragment).dismiss();
        }
    }

    protected void onLoginResult(final SCMLoginUserJob.Result result) {
        // A cancelled task changes nothing here; onCancelled does the cleanup instead.
        if (isCancelled()) return;
        // Cleared first, so the activity no longer refers to a task that has finished.
        activity.loginAsyncTask = null;

        // Hide the progress dialog.
        dismissProgressDialog();

        final SCMServerUtil.ServerAccessToken token = (result != null) ? result.getAccessToken() : null;
        // Success needs a non-null result, code 101 and an access token. Anything else takes the
        // error path, and a null result is reported as code 102.
        final boolean loginSuccessful = (result != null)
                && JSAObjectUtil.isEqual(result.getCode(), 101)
                && token != null;

        // Successful.
        if (loginSuccessful) {
            activity.onLoginSuccess(emailAddress, token.getToken(), token.getTokenSecret());
            return;
        }

        // Something went wrong during login.
        final int loginError = (result != null) ? result.getCode() : 102;

        // Show the forgot password button only for error 201.
        activity.mForgotPasswordButton.setVisibility(JSAObjectUtil.isEqual(loginError, 201) ? View.VISIBLE : View.GONE);

        // Get user friendly error message.
        final String message = SDIApplication.getErrorMessageProvider().getMessage(activity, loginError);

        // Show error dialog.
        new MaterialDialog.Builder(activity.getActivityContext())
                .b(message)
                .a(R.string.sorry)
                .e(R.string.ok)
                .c();

        // Log analytics.
        SDIAnalyticsUtil.logLoginError(loginError + ": " + message);
        // Passes true only for code 201, the same code that shows the forgot password button.
        SDIAnalyticsUtil.logLoginFailure(loginError == 201);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // Dismiss the dialog and clear the reference here, because onLoginResult returns early for
        // cancelled tasks.
        dismissProgressDialog();
        activity.loginAsyncTask = null;
    }

    @Override
    protected void onPostExecute(final Object o) {
        // The job result arrives untyped and is cast here. A null result is allowed and is handled
        // as an error.
        onLoginResult((SCMLoginUserJob.Result) o);
    }

    @Override
    protected void onPreExecute() {
        // Hide the keyboard.
        final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.mPasswordEditText.getWindowToken(), 0);

        // Show the progress dialog.
        final Fragment progressFragment = SDIProgressDialogFragment.newInstance(activity.getString(R.string.authenticating_please_wait));
        final FragmentManager fragmentManager = activity.getSupportFragmentManager();
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Added under the tag "login_tag" so that dismissProgressDialog can find it later.
        transaction.add(progressFragment, "login_tag");
        // Allows state loss so the commit does not throw once the activity state has been saved;
        // the dialog may then not be restored.
        transaction.commitAllowingStateLoss();
    }
}
