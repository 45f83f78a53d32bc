package uk.co.braratra.android.library.ui;

import android.os.Handler;
import android.view.View;

import java.util.concurrent.TimeUnit;

import rx.Subscriber;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.eo.application.job.SDICreateAccountJob;
import uk.co.braratra.android.library.ui.fragment.dialog.SDIProgressDialogFragment;

/**
 * Subscriber for the create-account job. It owns the progress dialog passed in and reports
 * outcomes into the activity's views.
 */
class SDICreateAccountActivity$1 extends Subscriber
{

    final SDIProgressDialogFragment progressDialogFragment;

    final SDICreateAccountActivity activity;


    SDICreateAccountActivity$1(SDICreateAccountActivity createAccountActivity, SDIProgressDialogFragment fragment)
    {
        super();

        activity = createAccountActivity;
        progressDialogFragment = fragment;

    }

    @Override
    public void onCompleted()
    {

    }

    /**
     * A failed stream hides the progress and shows the generic start-failure message, the same
     * text used for code 205.
     */
    @Override
    public void onError(Throwable throwable)
    {
        SDICreateAccountActivity.hideProgress(activity);

        activity.mErrorTextView.setVisibility(View.VISIBLE);
        activity.mErrorTextView.setText(activity.getString(R.string.unable_to_start_account_creation_process));
        activity.mErrorTextView.requestFocus();
    }

    /**
     * Each emitted item is expected to be an SDICreateAccountJob.Result. Any other type fails the
     * cast.
     */
    @Override
    public void onNext(Object o)
    {
        handleResult((SDICreateAccountJob.Result) o);
    }

    public void handleResult(SDICreateAccountJob.Result result)
    {
        if (result.isSuccess())
        {

            if (!activity.isFinishing())
            {
                SDICreateAccountActivity.hideProgress(activity);
            }

            // Handle error
            switch (result.getCode())
            {

                case 201:
                    activity.mEmailAddressEditText.setError(activity.getString(
                            R.string.invalid_email_address_try_again));
                    activity.mEmailAddressEditText.requestFocus();
                    break;

                case 202:
                    activity.mPasswordEditText.setError(activity.getString(R.string.invalid_password));
                    activity.mPasswordEditText.requestFocus();
                    break;

                case 203:
                    activity.mEmailAddressEditText.setError(activity.getString(R.string.account_already_exists));
                    activity.mEmailAddressEditText.requestFocus();
                    break;

                case 204:
                    activity.mErrorTextView.setVisibility(View.VISIBLE);
                    activity.mErrorTextView.setText(activity.getString(R.string.problem_creating_account));
                    activity.mErrorTextView.requestFocus();
                    break;

                // Code 205 and any unlisted code both show the same generic message in the error
                // view.
                case 205:
                    activity.mErrorTextView.setVisibility(View.VISIBLE);
                    activity.mErrorTextView.setText(activity.getString(R.string.unable_to_start_account_creation_process));
                    activity.mErrorTextView.requestFocus();
                    break;

                default:
                    activity.mErrorTextView.setVisibility(View.VISIBLE);
                    activity.mErrorTextView.setText(activity.getString(R.string.unable_to_start_account_creation_process));
                    activity.mErrorTextView.requestFocus();
                    break;
            }
        }
        else
        {
            // Reuses the open dialog to show the created message in place of the spinner.
            progressDialogFragment.setProgressVisible(false);
            progressDialogFragment.setProgressMessage(activity.getString(R.string.account_created));

            // Wait a second, then log in with the new account and close
            new Handler().postDelayed(new Runnable()
            {

                @Override
                public void run()
                {
                    // Trimmed values are used so surrounding spaces typed in the fields do not
                    // reach login.
                    final String email = activity.mEmailAddressEditText.getText().toString().trim();
                    final String password = activity.mPasswordEditText.getText().toString().trim();

                    activity.mRuntimeConfig.login(activity, email, password);
                    // Closes after starting login. With TimeUnit.SECONDS.toMillis(1) the message
                    // stays visible for 1000 ms first.
                    activity.finish();
                }
            }, TimeUnit.SECONDS.toMillis(1));
        }
    }
}
