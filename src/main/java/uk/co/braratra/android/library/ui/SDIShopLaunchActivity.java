package uk.co.braratra.android.library.ui;

import android.os.Bundle;

import javax.inject.Inject;

import nz.co.jsadaggerhelper.android.ui.JDHDaggerActivity;

import uk.co.braratra.android.library.config.SDIRuntimeConfig;
import uk.co.braratra.android.library.ui.music.SDIMusicMainActivity;

/**
 * Launches the shop home, or the music home when the build has no shop, and finishes immediately.
 */
public class SDIShopLaunchActivity extends JDHDaggerActivity {

	@Inject
	SDIRuntimeConfig mRuntimeConfig;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (mRuntimeConfig.isShopEnabled()) {
			SDIShopHomeActivity.start(this);
		} else {
			SDIMusicMainActivity.start(this);
		}
		// Finished at once, so this activity does not stay on the back stack.
		finish();
	}
}
