package uk.co.braratra.android.library.util;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import com.afollestad.materialdialogs.MaterialDialog;

import javax.inject.Inject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import uk.co.braratra.android.library.R;
import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.datahub.SDIDataHub;
import uk.co.braratra.android.library.ui.SDILoginActivity;
import uk.co.braratra.android.library.ui.SDIPreferenceActivity;

/**
 * The dialogs shown before a download: the download confirmation, the sign-in prompt and the
 * notice that the account can't download.
 */
public class SDIDialogUtil {

	/**
	 * Called when the user goes ahead with a download.
	 */
	public interface OnDownloadConfirmListener {
		public void onConfirm();
	}

	/**
	 * Set by static injection; every SDIDialogUtil use shares one data hub.
	 */
	@Inject
	static SDIDataHub mDataHub;

	/**
	 * Confirms a download of the track: when the track's formats are known the download goes
	 * ahead at once, otherwise the download warning dialog asks first.
	 *
	 * @param activity the activity showing the dialog
	 * @param model    the application model
	 * @param listener called when the download goes ahead; may be null
	 * @param trackId  the track to download
	 */
	public static void showDownloadConfirmDialog(final FragmentActivity activity,
	                                             final SDIApplicationModel model,
	                                             final OnDownloadConfirmListener listener,
	                                             final long trackId) {
		mDataHub.hasTrackFormats(trackId)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber()
				{

					@Override
					public void onError(Throwable throwable)
					{
						// On error the formats aren't known, so the download warning dialog asks first.
						throwable.printStackTrace();
						SDIDialogUtil.getTrackOnlyDialog(activity, model, listener).show();
					}

					@Override
					public void onNext(Object obj)
					{
						// A non-Boolean value throws ClassCastException, and a null value throws
						// NullPointerException in onResult.
						onResult((Boolean)obj);
					}

					@Override
					public void onCompleted()
					{
					}

					public void onResult(Boolean trackOnlyAccount)
					{
						if (trackOnlyAccount.booleanValue())
						{
							if (listener != null)
							{
								listener.onConfirm();
							}
						} else
						{
							// Otherwise the track-only dialog is shown and takes over the same listener, so
							// confirmation can still happen from there.
							SDIDialogUtil.getTrackOnlyDialog(activity, model, listener).show();
							return;
						}
					}
				});
	}

	/**
	 * Builds the download warning dialog. Either button records that the warning was shown; the
	 * positive one goes ahead with the download, the negative one opens the settings.
	 */
	static MaterialDialog getTrackOnlyDialog(final Activity activity,
	                                         final SDIApplicationModel model,
	                                         final OnDownloadConfirmListener listener) {
		return new MaterialDialog.Builder(activity)
				.title(R.string.util_download_warning_title)
				.content(R.string.util_download_warning_message)
				.positiveText(R.string.util_download)
				.negativeText(R.string.util_settings)
				.callback(new MaterialDialog.ButtonCallback()
				{

					@Override
					public void onPositive(MaterialDialog dialog)
					{
						super.onPositive(dialog);
						// Both buttons record that the warning was shown, so choosing either one counts as having
						// seen it.
						model.getPreferencesModel().setDownloadWarningShown(true);
						if (listener != null)
						{
							// The listener may be null, in which case the press only records the setting.
							listener.onConfirm();
						}
					}

					@Override
					public void onNegative(MaterialDialog dialog)
					{
						super.onNegative(dialog);
						model.getPreferencesModel().setDownloadWarningShown(true);
						// This path opens preferences and never confirms the download.
						SDIPreferenceActivity.start(activity);
					}
				})
				.build();
	}

	/**
	 * Asks the user to sign in before downloading; the positive button opens the sign-in screen.
	 */
	public static void showSignInDialog(final Activity activity, final SDIApplicationModel model) {
		new MaterialDialog.Builder(activity)
				.title(R.string.util_sign_in)
				.content(R.string.util_sign_in_to_download)
				.positiveText(R.string.util_sign_in)
				.negativeText(android.R.string.cancel)
				.callback(new MaterialDialog.ButtonCallback() {
					@Override
					public void onPositive(MaterialDialog dialog) {
						super.onPositive(dialog);
						SDILoginActivity.start(activity);
					}
				})
				.show();
	}

	/**
	 * Tells the user that the account can't download.
	 */
	public static void showDownloadUnavailableDialog(final Activity activity, final SDIApplicationModel model) {
		new MaterialDialog.Builder(activity)
				.title(R.string.util_download_unavailable_title)
				.content(R.string.util_download_unavailable_message)
				.positiveText(android.R.string.ok)
				.show();
	}
}
