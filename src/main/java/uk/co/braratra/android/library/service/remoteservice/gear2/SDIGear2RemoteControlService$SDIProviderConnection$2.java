package uk.co.braratra.android.library.service.remoteservice.gear2;

import android.util.Log;

import java.io.IOException;

class SDIGear2RemoteControlService$SDIProviderConnection$2
	implements Runnable
{
	final SDIGear2RemoteControlService$SDIProviderConnection connection;
	final Object payload;

	SDIGear2RemoteControlService$SDIProviderConnection$2(SDIGear2RemoteControlService$SDIProviderConnection connection, Object payload)
	{
        this.connection = connection;
        this.payload = payload;
	}

	/**
	 * Serialises the payload to JSON and sends its bytes on channel 700 of the connection.
	 */
	public void run()
	{
        try
		{
            String strMessage = connection.service.writeJson(payload);
            // Compares the encoded byte length, not the character count, with the peer's limit.
            int maxAllowedDataSize = connection.service.ProviderConnection.getConnectedPeerAgent().getMaxAllowedDataSize();
            if (strMessage != null && strMessage.getBytes().length > maxAllowedDataSize) {
                Log.e("SDIRemoteControlService", "Data too big to send!!!");
            }
            // A null serialisation sends nothing.
            if (strMessage != null) {
                connection.send(700, strMessage.getBytes());
            }
        }
		catch (IOException e)
		{
            // Send failures are logged and dropped; the caller never sees them.
            e.printStackTrace();
		}
	}
}
