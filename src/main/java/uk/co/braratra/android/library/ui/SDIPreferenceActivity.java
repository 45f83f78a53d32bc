/*
 * Hosts the settings screen and a country-picker dialog. The preference fragment asks for a
 * country through onFragmentAction, which shows the dialog under a fixed tag. The chosen code and
 * name come back through onCountrySelected and are pushed into the preference fragment. Static
 * starters build the launching intent, optionally naming a preference to scroll to.
 */
package uk.co.braratra.android.library.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.ui.core.SDIBaseActivity;
import uk.co.braratra.android.library.ui.fragment.SDIPreferenceFragment;
import uk.co.braratra.android.library.ui.fragment.dialog.SDISelectCountryDialogFragment;
import uk.co.braratra.android.library.util.SDIActivityUtil;

public class SDIPreferenceActivity extends SDIBaseActivity
	implements SDIPreferenceFragment.FragmentListener, SDISelectCountryDialogFragment.FragmentListener
{
	private SDIPreferenceFragment mPreferenceFragment;
	private SDISelectCountryDialogFragment mCountryDialogFragment;

	public static void start(final Activity activity)
	{
		// A null scroll target means the intent carries no scroll extra.
		startScrolledTo(activity, null);
	}

	public static void startForResult(final Activity activity, final int requestCode)
	{
		// A null activity throws IllegalArgumentException instead of failing later on the intent.
		if (null == activity)
		{
			throw new IllegalArgumentException();
		}

		final Intent intent = new Intent(activity, SDIPreferenceActivity.class);
		activity.startActivityForResult(intent, requestCode);
	}

	public static void startScrolledTo(final Activity activity, final String scrollTo)
	{
		if (null == activity)
		{
			throw new IllegalArgumentException();
		}

		final Intent intent = new Intent();
		intent.setComponent(new ComponentName(activity, SDIPreferenceActivity.class));
		if (null != scrollTo)
		{
			// The extra is added only when a target is given, so readers see it missing rather
			// than null.
			intent.putExtra("scroll_to_preference", scrollTo);
		}
		activity.startActivity(intent);
	}

	@Override
	public void onCountrySelected(final String countryCode, final String countryName)
	{
		// mPreferenceFragment is set in onCreate, so a selection arriving before then would hit a
		// null field.
		mPreferenceFragment.setCountry(countryCode, countryName);
	}

	@Override
	protected int getContentLayoutId()
	{
		return R.layout.preference_activity;
	}

	@Override
	public void onFragmentAction()
	{
		mCountryDialogFragment = SDISelectCountryDialogFragment.newInstance();
		// This tag must match the one onCreate uses to find the dialog again after recreation.
		mCountryDialogFragment.show(getSupportFragmentManager(), "select_country_dialog_fragment_tag");
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		SDIActivityUtil.applyTaskDescription(this);

		if (null != savedInstanceState)
		{
			// After recreation the fragment manager restores the dialog itself, so it is found by
			// tag to keep the field pointing at the live instance.
			mCountryDialogFragment = (SDISelectCountryDialogFragment) getSupportFragmentManager()
				.findFragmentByTag("select_country_dialog_fragment_tag");
		}

		// The preference fragment is found through the platform fragment manager, while the dialog
		// uses the support manager.
		mPreferenceFragment = (SDIPreferenceFragment) getFragmentManager().findFragmentById(R.id.fragment);
	}

	@Override
	public boolean onPrepareOptionsMenu(final Menu menu)
	{
		// Returning false keeps the options menu from being shown at all.
		return(false);
	}
}
