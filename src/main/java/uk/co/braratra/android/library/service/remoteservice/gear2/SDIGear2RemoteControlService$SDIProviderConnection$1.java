package uk.co.braratra.android.library.service.remoteservice.gear2;

import uk.co.braratra.android.library.service.remoteservice.command.gear2.Gear2Message;

/**
 * Decodes a received byte payload as JSON into a Gear2Message and hands it to the remote control.
 */
class SDIGear2RemoteControlService$SDIProviderConnection$1
	implements Runnable
{
	final SDIGear2RemoteControlService$SDIProviderConnection connection;
	final byte[] data;

	SDIGear2RemoteControlService$SDIProviderConnection$1(SDIGear2RemoteControlService$SDIProviderConnection connection, byte[] data)
	{
		this.connection = connection;
		this.data = data;
	}

	public void run()
	{
        // Decodes with the platform default charset, the same one the send side uses in getBytes.
        String strData = new String(data);
        Gear2Message message = connection.service.createRequest(strData, Gear2Message.class);
        connection.service.sRemoteControl.handleMessage(message);
	}
}
