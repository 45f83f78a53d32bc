package uk.co.braratra.android.library.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import butterknife.InjectView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.rengwuxian.materialedittext.MaterialEditText;

import javax.inject.Inject;

import nz.co.jsalibrary.android.background.JSABackgroundJobAsyncTask;
import nz.co.jsalibrary.android.tuple.JSATuple;
import nz.co.jsalibrary.android.util.JSAObjectUtil;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.config.SDIRuntimeConfig;
import uk.co.braratra.android.library.ui.fragment.dialog.SDIProgressDialogFragment;
import uk.co.braratra.android.library.util.SDIAnalyticsUtil;
import uk.co.braratra.android.library.util.SDIUiShopUtil;
import uk.co.braratra.commons.module.core.SCMServerConfig;
import uk.co.braratra.commons.eo.server.login.SCMLoginUserJob;
import uk.co.braratra.commons.util.SCMServerUtil;

/**
 * Sign in screen: email address and password, logged in with the login button or the Enter key.
 * A wrong password offers the forgot-password action.
 */
public class SDILoginActivity extends SDIBaseLoginActivity {

	@Inject
	SDIApplicationModel mModel;
	@Inject
	SDIRuntimeConfig mRuntimeConfig;

	@InjectView(R.id.email_edittext)
	MaterialEditText mEmailAddressEditText;
	@InjectView(R.id.password_edittext)
	MaterialEditText mPasswordEditText;
	@InjectView(R.id.login_button)
	Button loginButton;
	@InjectView(R.id.forgot_password_button)
	Button mForgotPasswordButton;

	LoginAsyncTask loginAsyncTask;

	public static void start(final Activity activity) {
		activity.startActivity(new Intent(activity, SDILoginActivity.class));
	}

	/**
	 * Opens the screen filled with the given email address and password and logs in with them.
	 */
	public static void start(final Activity activity, final String emailAddress, final String password) {
		final Intent intent = new Intent(activity, SDILoginActivity.class);
		intent.putExtra("email", emailAddress);
		intent.putExtra("password", password);
		activity.startActivity(intent);
	}

	/**
	 * Logs in with the entered email address and password, unless a login is already running. An
	 * empty field is marked and nothing is sent.
	 */
	static void attemptLogin(final SDILoginActivity activity) {
		if (activity.loginAsyncTask != null) {
			return;
		}

		final String emailAddress = activity.mEmailAddressEditText.getText().toString().trim();
		final String password = activity.mPasswordEditText.getText().toString();

		if (TextUtils.isEmpty(emailAddress)) {
			activity.mEmailAddressEditText.setError(activity.getString(R.string.error_email_required));
			activity.mEmailAddressEditText.requestFocus();
			return;
		}
		if (TextUtils.isEmpty(password)) {
			activity.mPasswordEditText.setError(activity.getString(R.string.error_password_required));
			activity.mPasswordEditText.requestFocus();
			return;
		}

		activity.loginAsyncTask = new LoginAsyncTask(activity, activity.getApplicationContext(), emailAddress, password);
		activity.loginAsyncTask.execute();
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.login_activity;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				// Any click on the view this is attached to starts a login attempt for the held activity.
				SDILoginActivity.attemptLogin(SDILoginActivity.this);
			}
		});

		mPasswordEditText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(final View view, final int keyCode, final KeyEvent event) {
				// Only the key-down of Enter triggers a login, so a single press does not log in twice.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					switch (keyCode) {
						case KeyEvent.KEYCODE_ENTER:
							SDILoginActivity.attemptLogin(SDILoginActivity.this);
							break;
					}
				}
				// Always returns false, so the key event still reaches the view's normal handling.
				return false;
			}
		});

		mForgotPasswordButton.setVisibility(View.GONE);

		// An email address and password handed over by another screen are logged in at once.
		final String emailAddress = getIntent().getStringExtra("email");
		final String password = getIntent().getStringExtra("password");
		if (savedInstanceState == null && emailAddress != null && password != null) {
			mEmailAddressEditText.setText(emailAddress);
			mPasswordEditText.setText(password);
			attemptLogin(this);
		}
	}

	@Override
	protected void onDestroy() {
		if (loginAsyncTask != null) {
			loginAsyncTask.cancel(true);
		}
		super.onDestroy();
	}

	/**
	 * Opens the shop's forgot-password page.
	 */
	@OnClick(R.id.forgot_password_button)
	void onForgotPasswordClick() {
		final String url = SDIUiShopUtil.getForgotPasswordUrl(this, mModel.getPreferencesModel().getShopId());
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(SCMServerConfig.resolveUrl(url))));
	}

	/**
	 * {@link JSABackgroundJobAsyncTask} responsible for logging a user in.
	 * */
	static class LoginAsyncTask extends JSABackgroundJobAsyncTask<SCMLoginUserJob.Result> {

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
				public String getShopId() {
					// The value is read from the activity's model each time it is asked for, not
					// captured when the task is built.
					return activity.mModel.getPreferencesModel().getShopId();
				}

				@Override
				public JSATuple<String, String> getOauthCredentials() {
					return activity.mModel.getOAuthConsumerCredentials();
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
				((DialogFragment) fragment).dismissAllowingStateLoss();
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
					&& JSAObjectUtil.areEqual(result.getCode(), 101)
					&& token != null;

			// Successful.
			if (loginSuccessful) {
				activity.onLoginSuccess(emailAddress, token.getToken(), token.getTokenSecret());
				return;
			}

			// Something went wrong during login.
			final int loginError = (result != null) ? result.getCode() : 102;

			// Show the forgot password button only for error 201.
			activity.mForgotPasswordButton.setVisibility(JSAObjectUtil.areEqual(loginError, 201) ? View.VISIBLE : View.GONE);

			// Get user friendly error message.
			final String message = SDIApplication.getRuntimeConfig().getLoginErrorMessage(activity, loginError);

			// Show error dialog.
			new MaterialDialog.Builder(activity.getActivity())
					.content(message)
					.title(R.string.sorry)
					.positiveText(R.string.ok)
					.show();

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
		protected void onPostExecute(final SCMLoginUserJob.Result o) {
			// A null result is allowed and is handled as an error.
			onLoginResult(o);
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
}
