package uk.co.braratra.android.library.service.remoteservice.gear2;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Connection callback that gives the remote control a direct reference to the service once binding
 * completes.
 */
class SDIGear2RemoteControl$1
	implements ServiceConnection
{

	final SDIGear2RemoteControl remoteControl;

	SDIGear2RemoteControl$1(SDIGear2RemoteControl control)
	{
		remoteControl = control;
	}


	@Override
	public void onServiceConnected(ComponentName name, IBinder binder)
	{
		// The cast holds only for a service bound in the same process that returns a LocalBinder.
		remoteControl.sRemoteControl = ((LocalBinder)binder).getService();
        remoteControl.mServiceBound = true;
	}

	@Override
	public void onServiceDisconnected(ComponentName name)
	{
        // sRemoteControl keeps the last service reference; the tasks test that field for null, not
        // mServiceBound.
        remoteControl.mServiceBound = false;
	}
}
