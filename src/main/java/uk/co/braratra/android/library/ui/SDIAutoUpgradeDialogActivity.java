package uk.co.braratra.android.library.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

import javax.inject.Inject;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.download.SDIDownloader;
import uk.co.braratra.android.library.ui.core.SDIBaseActivity;
import uk.co.braratra.android.library.update.SDIAppUpdateHelper;

/**
 * The upgrade dialog (a dialog-themed activity): a newer version of the app has been downloaded by
 * the update check (SDICheckForUpdateService) and waits to be installed. Install pauses the
 * downloads (the installer restarts the app), clears the waiting flag and opens the package
 * installer; Later leaves the update waiting.
 */
public class SDIAutoUpgradeDialogActivity extends SDIBaseActivity {

	/**
	 * Set by the update check once the new version's package is downloaded.
	 */
	public static final String PREF_UPDATE_AVAILABLE = "admin_pref_update_available";

	@Inject
	SDIApplicationModel mModel;
	@Inject
	SDIDownloader mDownloader;

	/**
	 * Shows the dialog when an update waits to be installed; returns whether it did.
	 */
	public static boolean startIfUpdateAvailable(final Context context) {
		if (!isUpdateAvailable(context)) {
			return false;
		}
		start(context);
		return true;
	}

	public static void start(final Context context) {
		final Intent intent = new Intent(context, SDIAutoUpgradeDialogActivity.class);
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static boolean isUpdateAvailable(final Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_UPDATE_AVAILABLE, false);
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.auto_upgrade_dialog_activity;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFinishOnTouchOutside(false);

		final Button installButton = (Button) findViewById(R.id.install_button);
		final Button laterButton = (Button) findViewById(R.id.later_button);
		installButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				install();
			}
		});
		laterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				// The update stays waiting; the dialog comes back with the next check.
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Installed meanwhile (or the flag was cleared elsewhere): nothing to offer.
		if (!isUpdateAvailable(this)) {
			finish();
		}
	}

	/**
	 * Pauses the downloads, clears the waiting flag (synchronously, before the installer opens)
	 * and opens the installer on the downloaded package.
	 */
	void install() {
		mDownloader.setEnabled(false);
		final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		settings.edit().putBoolean(PREF_UPDATE_AVAILABLE, false).commit();

		final Uri installPath = SDIAppUpdateHelper.getUpdateFileUri(getApplicationContext());
		final Intent installIntent = new Intent(Intent.ACTION_VIEW)
				.setDataAndType(installPath, "application/vnd.android.package-archive")
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		startActivity(installIntent);
		finish();
	}
}
