/*
 * Click listener that opens the shop release screen for one release, from the activity given at
 * construction, passing the release in activity extras along with the "up_home_finish" option on
 * every click.
 */
package uk.co.braratra.android.library.ui.helper;

import android.app.Activity;
import android.view.View;

import uk.co.braratra.android.library.eo.SDIShopRelease;
import uk.co.braratra.android.library.ui.SDIShopReleaseActivity;

public class SDIOnShopReleaseItemClickListener implements View.OnClickListener {

	private Activity activity;
	private SDIShopRelease release;

	public SDIOnShopReleaseItemClickListener(final Activity activity, final SDIShopRelease release) {
		this.activity = activity;
		this.release = release;
	}

	// INTERNAL CLICK LISTENER =========================================================================================/

	@Override
	public void onClick(final View view) {
		SDIShopReleaseActivity.startFromExtras(activity, new SDIShopReleaseActivity.ActivityExtras(release), "up_home_finish");
	}
}
