package uk.co.braratra.android.library.ui.core;

import javax.inject.Inject;

import nz.co.jsadaggerhelper.android.compat.ui.JDHDaggerAppCompatActivity;

import uk.co.braratra.android.library.SDIApplicationModel;

/**
 * Base of preference screens: an injected activity holding the application model.
 */
public abstract class SDIBasePreferenceActivity extends JDHDaggerAppCompatActivity {

	@Inject
	protected SDIApplicationModel mModel;
}
