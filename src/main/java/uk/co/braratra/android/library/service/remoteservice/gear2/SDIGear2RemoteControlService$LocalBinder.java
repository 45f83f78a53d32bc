package uk.co.braratra.android.library.service.remoteservice.gear2;

import android.os.Binder;

/**
 * Binder that hands back the service object itself, so it is usable only within the same process.
 */
class LocalBinder extends Binder
{
	final SDIGear2RemoteControlService service;

	public LocalBinder(SDIGear2RemoteControlService service)
	{
		this.service = service;
	}

	public SDIGear2RemoteControlService getService()
	{
        return service;
    }
}
