package uk.co.braratra.android.library.ui;

import android.app.Activity;

import javax.inject.Inject;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.config.SDIRuntimeConfig;
import uk.co.braratra.android.library.shop.SDIShopHelper;
import uk.co.braratra.android.library.ui.core.SDIBaseActivity;

/**
 * Base of the sign in screens: stores the signed-in user's token and secret, starts the locker
 * sync and opens the shop.
 */
public abstract class SDIBaseLoginActivity extends SDIBaseActivity {

	@Inject
	SDIApplicationModel mModel;
	@Inject
	SDIRuntimeConfig mRuntimeConfig;

	/**
	 * Called once the server has accepted the user's email address and password.
	 */
	protected void onLoginSuccess(final String emailAddress, final String token, final String tokenSecret) {
		mModel.setUser(null, emailAddress, token, tokenSecret);

		SDIApplication.startLockerSync(false);

		setResult(Activity.RESULT_OK);
		startActivity(SDIShopHelper.createShopIntent(this, true, null));
		finish();
	}
}
