/*
 * Create-account screen: onSignUpClick checks that the email and password fields are not blank,
 * then shows the terms-of-use dialog. Only accepting it (onAccept) calls createAccount, which
 * shows a retained progress dialog and runs the create-account job in the background. The
 * newsletter job runs alongside when the switch is on. CreateAccountSubscriber takes the job's
 * result on the main thread and follows the progress dialog to whichever screen instance currently
 * holds it. A failure marks a field or shows the error text; a success logs in with the entered
 * details after a one-second pause and closes the screen.
 */
package uk.co.braratra.android.library.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import nz.co.jsarx.android.observable.JRXBackgroundJobObservable;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.config.SDIRuntimeConfig;
import uk.co.braratra.android.library.eo.application.job.SDICreateAccountJob;
import uk.co.braratra.android.library.eo.application.job.SDISignUpToNewsletterJob;
import uk.co.braratra.android.library.ui.core.SDIBaseActivity;
import uk.co.braratra.android.library.ui.fragment.dialog.SDIProgressDialogFragment;
import uk.co.braratra.android.library.util.SDIUiShopUtil;
import uk.co.braratra.commons.module.core.SCMServerConfig;

/**
 * Create account screen: email address, password, a newsletter switch and the terms of use, which
 * must be accepted before the account is created. The new account is then logged in.
 */
public class SDICreateAccountActivity extends SDIBaseActivity implements SDITermsOfUseDialogFragment.DialogListener {

	/**
	 * Tag under which the progress dialog is added; hideProgress and recreated screens find it by
	 * this tag instead of by a held reference.
	 */
	private static final String PROGRESS_TAG = "create_account_progress";
	private static final String TERMS_TAG = "terms_of_use";

	@Inject
	SDIApplicationModel mModel;
	@Inject
	SDIRuntimeConfig mRuntimeConfig;

	@InjectView(R.id.scrollview)
	ScrollView mScrollView;
	@InjectView(R.id.email_edittext)
	EditText mEmailAddressEditText;
	@InjectView(R.id.password_edittext)
	EditText mPasswordEditText;
	@InjectView(R.id.error_textview)
	TextView mErrorTextView;
	@InjectView(R.id.newsletter_switch)
	SwitchCompat mNewsletterSwitch;
	@InjectView(R.id.terms_and_conditions_textview)
	TextView mTermsAndConditionsTextView;

	/**
	 * No extras are passed; the screen starts with an empty form.
	 */
	public static void start(final Activity activity) {
		activity.startActivity(new Intent(activity, SDICreateAccountActivity.class));
	}

	/**
	 * Dismisses the progress dialog if it is showing.
	 */
	static void hideProgress(final SDICreateAccountActivity activity) {
		// Looking the dialog up by tag finds it on the screen that holds it now, even after
		// recreation. When it is not there, nothing happens.
		final Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(PROGRESS_TAG);
		// dismissAllowingStateLoss does not throw if the screen's state was already saved, which
		// can happen when the job finishes while the screen is in the background.
		if (fragment instanceof SDIProgressDialogFragment) {
			((SDIProgressDialogFragment) fragment).dismissAllowingStateLoss();
		}
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.create_account_activity;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		// The error line stays hidden until a failed attempt shows it.
		mErrorTextView.setVisibility(View.GONE);

		// The terms text carries links to the shop's terms; they are shown without underlines.
		final String termsUrl = SCMServerConfig.resolveUrl(SDIUiShopUtil.getTermsUrl(this, mModel.getPreferencesModel().getShopId()));
		// The string's HTML becomes spans. Each URLSpan is then swapped for one that draws no
		// underline, keeping the same range and URL. getSpans returns an array, so removing spans
		// inside the loop is allowed.
		final Spannable termsText = new SpannableString(Html.fromHtml(getString(R.string.create_account_terms, termsUrl)));
		for (final URLSpan span : termsText.getSpans(0, termsText.length(), URLSpan.class)) {
			final int start = termsText.getSpanStart(span);
			final int end = termsText.getSpanEnd(span);
			termsText.removeSpan(span);
			termsText.setSpan(new URLSpanNoUnderline(span.getURL()), start, end, 0);
		}
		mTermsAndConditionsTextView.setText(termsText);
		// Without LinkMovementMethod the links would be drawn but would not react to taps.
		mTermsAndConditionsTextView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * Checks the entered email address and password, then asks for the terms of use to be
	 * accepted.
	 */
	@OnClick(R.id.create_account_button)
	void onSignUpClick() {
		// A message from an earlier attempt is hidden before the new checks run.
		mErrorTextView.setVisibility(View.GONE);

		// The value is trimmed first, so input made only of spaces counts as empty. The first
		// blank field gets the error and the focus, and the method stops there.
		if (TextUtils.isEmpty(mEmailAddressEditText.getText().toString().trim())) {
			mEmailAddressEditText.setError(getString(R.string.error_email_required));
			mEmailAddressEditText.requestFocus();
			return;
		}
		if (TextUtils.isEmpty(mPasswordEditText.getText().toString().trim())) {
			mPasswordEditText.setError(getString(R.string.error_password_required));
			mPasswordEditText.requestFocus();
			return;
		}

		final String termsUrl = SCMServerConfig.resolveUrl(SDIUiShopUtil.getTermsUrl(this, mModel.getPreferencesModel().getShopId()));
		final SDITermsOfUseDialogFragment termsDialog = new SDITermsOfUseDialogFragment();
		final Bundle arguments = new Bundle();
		// The terms text is passed under the "extra_text" argument. Accepting the dialog reaches
		// onAccept, and declining reaches onDecline.
		arguments.putString("extra_text", getString(R.string.terms_of_use_text, termsUrl));
		termsDialog.setArguments(arguments);
		termsDialog.show(getSupportFragmentManager(), TERMS_TAG);
	}

	@Override
	public void onAccept() {
		createAccount();
	}

	@Override
	public void onDecline() {
		// Nothing is sent; the form stays as it is.
	}

	/**
	 * Runs the create account job with the progress dialog showing; the result is handled by
	 * {@link CreateAccountSubscriber}.
	 */
	private void createAccount() {
		// Both values are trimmed the same way as in the checks in onSignUpClick.
		final String email = mEmailAddressEditText.getText().toString().trim();
		final String password = mPasswordEditText.getText().toString().trim();

		final SDIProgressDialogFragment progressDialogFragment = SDIProgressDialogFragment.newInstance(getString(R.string.creating_account_please_wait));
		progressDialogFragment.show(getSupportFragmentManager(), PROGRESS_TAG);

		// The job runs on the IO scheduler and its result comes back on the main thread, where the
		// subscriber changes the views.
		JRXBackgroundJobObservable.create(this, new SDICreateAccountJob(this), new JRXBackgroundJobObservable.BundleOnExecute(SDICreateAccountJob.createBundle(email, password)))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new CreateAccountSubscriber(this, progressDialogFragment));

		// The newsletter sign up runs alongside; its result is not shown.
		if (mNewsletterSwitch.isChecked()) {
			// There is no observeOn and the callbacks are empty, so the newsletter result is never
			// shown. Giving an onError also keeps a failure from being rethrown.
			JRXBackgroundJobObservable.create(this, new SDISignUpToNewsletterJob(this), new JRXBackgroundJobObservable.BundleOnExecute(SDISignUpToNewsletterJob.createBundle(email)))
					.subscribeOn(Schedulers.io())
					.subscribe(new Subscriber<Object>() {
						@Override
						public void onCompleted() {
						}

						@Override
						public void onError(final Throwable throwable) {
						}

						@Override
						public void onNext(final Object o) {
						}
					});
		}
	}

	/**
	 * The subscriber is static and holds the screen in a field it can replace, so a result that
	 * arrives after recreation goes to the new instance.
	 */
	static class CreateAccountSubscriber extends Subscriber
	{

		final SDIProgressDialogFragment progressDialogFragment;

		/**
		 * This field is not final because followDialog may point it at a newer screen.
		 */
		SDICreateAccountActivity activity;


		CreateAccountSubscriber(SDICreateAccountActivity createAccountActivity, SDIProgressDialogFragment fragment)
		{
			super();

			activity = createAccountActivity;
			progressDialogFragment = fragment;

		}

		@Override
		public void onCompleted()
		{

		}

		@Override
		public void onError(Throwable throwable)
		{
			// The screen is switched before hideProgress, so the dialog is looked up on the screen
			// that holds it now.
			followDialog();
			SDICreateAccountActivity.hideProgress(activity);

			activity.mErrorTextView.setVisibility(View.VISIBLE);
			activity.mErrorTextView.setText(activity.getString(R.string.unable_to_start_account_creation_process));
			activity.mErrorTextView.requestFocus();
		}

		@Override
		public void onNext(Object o)
		{
			handleResult((SDICreateAccountJob.Result) o);
		}

		/**
		 * The dialog is retained: a screen recreated while the job ran holds it now, and takes the
		 * result.
		 */
		void followDialog()
		{
			// When the dialog is detached, getActivity returns null and fails the instanceof test,
			// so the last known screen is kept.
			if (progressDialogFragment.getActivity() instanceof SDICreateAccountActivity)
			{
				activity = (SDICreateAccountActivity) progressDialogFragment.getActivity();
			}
		}

		public void handleResult(SDICreateAccountJob.Result result)
		{
			followDialog();
			// A created account logs in; every other result shows its error.
			if (!result.isSuccess())
			{

				// A screen that is finishing keeps its dialog; the dialog goes away with the
				// screen.
				if (!activity.isFinishing())
				{
					SDICreateAccountActivity.hideProgress(activity);
				}

				// Handle error
				switch (result.getCode())
				{

					// Codes 201 to 203 put an error on a field and focus it. Code 204 shows its
					// own message. Code 205 and any other code show the same general message.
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
				// On success the dialog stays open, its spinner is hidden and it shows the created
				// message during the delay.
				progressDialogFragment.setProgressVisible(false);
				progressDialogFragment.setProgressMessage(activity.getString(R.string.account_created));

				// Wait a second, then log in with the new account and close
				new Handler().postDelayed(new Runnable()
				{

					@Override
					public void run()
					{
						// The credentials are read again from the form fields of the screen the
						// subscriber follows. They are not kept from createAccount.
						final String email = activity.mEmailAddressEditText.getText().toString().trim();
						final String password = activity.mPasswordEditText.getText().toString().trim();

						// The login is started before the screen closes, so this screen is the
						// context passed to login.
						activity.mRuntimeConfig.login(activity, email, password);
						activity.finish();
					}
				}, TimeUnit.SECONDS.toMillis(1));
			}
		}
	}

	/**
	 * The link colour and click handling come from URLSpan. The underline is turned off after the
	 * superclass has set it.
	 */
	static class URLSpanNoUnderline extends URLSpan
	{
		public URLSpanNoUnderline(final String url)
		{
			super(url);
		}

		@Override
		public void updateDrawState(TextPaint ds)
		{
			super.updateDrawState(ds);
			ds.setUnderlineText(false);
		}
	}
}
