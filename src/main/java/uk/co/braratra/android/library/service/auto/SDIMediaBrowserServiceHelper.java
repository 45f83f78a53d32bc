package uk.co.braratra.android.library.service.auto;

import javax.inject.Inject;

import nz.co.jsadaggerhelper.android.util.JDHInjectUtil;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.datahub.SDIDataHub;
import uk.co.braratra.android.library.service.SDIPlayerServiceLauncher;

/**
 * What the media browser service works with: the application model, the player launcher and the
 * data hub, injected from the application's graph when the helper is made.
 */
public class SDIMediaBrowserServiceHelper
{
	@Inject
	SDIApplicationModel mModel;

	@Inject
	SDIPlayerServiceLauncher mPlayerLauncher;

	@Inject
	SDIDataHub mDataHub;

	public SDIMediaBrowserServiceHelper()
	{
		JDHInjectUtil.inject(SDIApplication.getAppContext(), this);
	}

	public SDIApplicationModel getApplicationModel()
	{
		return mModel;
	}

	public SDIPlayerServiceLauncher getPlayerLauncher()
	{
		return mPlayerLauncher;
	}

	public SDIDataHub getDataHub()
	{
		return mDataHub;
	}
}
