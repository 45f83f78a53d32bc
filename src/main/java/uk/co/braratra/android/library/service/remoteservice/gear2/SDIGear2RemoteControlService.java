package uk.co.braratra.android.library.service.remoteservice.gear2;

import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.samsung.android.sdk.accessory.SAAgent;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;
import com.samsung.android.sdk.accessoryfiletransfer.SAFileTransfer;

import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;
import javax.inject.Named;

import nz.co.jsadaggerhelper.android.util.JDHInjectUtil;
import nz.co.jsalibrary.android.util.JSALogUtil;

import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.service.SDIPlayerServiceLauncher;
import uk.co.braratra.android.library.service.remoteservice.SDIRemoteControl;
import uk.co.braratra.android.library.service.remoteservice.SDIRemoteControlService;
import uk.co.braratra.android.library.service.remoteservice.command.gear2.Gear2AlbumImageSentSend;
import uk.co.braratra.android.library.service.remoteservice.command.gear2.Gear2Message;

/**
 * The connection to the Gear2 watch through the Samsung accessory framework: it finds the watch,
 * takes its connection, reads its JSON messages on channel 700 and hands them to the remote
 * control, and sends messages and files to it.
 */
public class SDIGear2RemoteControlService extends SAAgent implements SDIRemoteControlService
{
	/**
	 * The channel the JSON messages go on.
	 */
	static final int CHANNEL_ID = 700;

	@Inject
	SDIApplicationModel sModel;

	@Inject
	@Named("gear")
	SDIRemoteControl sRemoteControl;

	@Inject
	SDIPlayerServiceLauncher mPlayerServiceLauncher;

	/**
	 * The watch's connection, or null.
	 */
	SDIProviderConnection ProviderConnection;

	private final IBinder mBinder = new LocalBinder(this);
	private final ObjectMapper mObjectMapper = new ObjectMapper();
	private final ExecutorService mSendExecutor = Executors.newSingleThreadExecutor();
	private Handler mHandler;
	private SAFileTransfer mFileTransfer;

	public SDIGear2RemoteControlService()
	{
		super("SDIGear2RemoteControlService", SDIProviderConnection.class);
	}

	@Override
	public void onCreate()
	{
		super.onCreate();

		JDHInjectUtil.inject(this, this);

		mHandler = new Handler(Looper.getMainLooper());
		mFileTransfer = new SAFileTransfer(this, new SAFileTransfer.EventListener()
		{
			@Override
			public void onProgressChanged(final int transactionId, final int progress)
			{
				getGear2RemoteControl().onFileTransferProgress(transactionId, progress);
			}

			@Override
			public void onTransferCompleted(final int transactionId, final String fileName, final int errorCode)
			{
				getGear2RemoteControl().onFileTransferCompleted(transactionId, errorCode == SAFileTransfer.ERROR_NONE);
			}

			@Override
			public void onTransferRequested(final int transactionId, final String fileName)
			{
				// the watch sends no files
				mFileTransfer.reject(transactionId);
			}
		});
	}

	@Override
	public void onDestroy()
	{
		if (ProviderConnection != null)
		{
			ProviderConnection.close();
			ProviderConnection = null;
		}

		mSendExecutor.shutdown();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(final Intent intent)
	{
		return mBinder;
	}

	private SDIGear2RemoteControl getGear2RemoteControl()
	{
		return (SDIGear2RemoteControl) sRemoteControl;
	}

	// region SDIRemoteControlService

	@Override
	public boolean isConnected()
	{
		return ProviderConnection != null;
	}

	@Override
	public void connect()
	{
		if (isConnected())
		{
			getGear2RemoteControl().onConnectionChanged(true);
			return;
		}

		findPeerAgents();
	}

	@Override
	public void sendData(@NonNull final Object payload)
	{
		if (ProviderConnection == null)
		{
			return;
		}

		mSendExecutor.execute(ProviderConnection.createSendRunnable(payload));
	}

	@Override
	public int sendFile(@NonNull final String path, @NonNull final FileTransferType type)
	{
		if (ProviderConnection == null)
		{
			return -1;
		}

		return mFileTransfer.send(ProviderConnection.getConnectedPeerAgent(), path);
	}

	// endregion

	/**
	 * Sends a cover image: the file first, then the message naming it.
	 */
	public void sendAlbumImage(@NonNull final Gear2AlbumImageSentSend message)
	{
		if (message.getDetails().getFilePath() != null)
		{
			sendFile(message.getDetails().getFilePath(), FileTransferType.ALBUM_IMAGE);
		}

		sendData(message);
	}

	/**
	 * Reads a received JSON message as the given type.
	 */
	public <T> T createRequest(final String json, final Class<T> type)
	{
		try
		{
			return mObjectMapper.readValue(json, type);
		}
		catch (IOException e)
		{
			JSALogUtil.logError("error reading gear2 message: " + json, e);
			return null;
		}
	}

	public String writeJson(final Object payload) throws IOException
	{
		return mObjectMapper.writeValueAsString(payload);
	}

	/**
	 * @return the byte count for people, e.g. 1.5 MiB (si false) or 1.6 MB (si true)
	 */
	public static String humanReadableByteCount(final long bytes, final boolean si)
	{
		final int unit = si ? 1000 : 1024;
		if (bytes < unit)
		{
			return bytes + " B";
		}

		final int exp = (int) (Math.log(bytes) / Math.log(unit));
		final String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
		return String.format(Locale.US, "%.1f %sB", bytes / Math.pow(unit, exp), pre);
	}

	// region SAAgent

	@Override
	protected void onFindPeerAgentsResponse(final SAPeerAgent[] peerAgents, final int result)
	{
		if (result == PEER_AGENT_FOUND && peerAgents != null && peerAgents.length > 0)
		{
			requestServiceConnection(peerAgents[0]);
			return;
		}

		JSALogUtil.logWarning("no gear2 watch found: " + result);
		getGear2RemoteControl().onConnectionFailed();
	}

	@Override
	protected void onServiceConnectionRequested(final SAPeerAgent peerAgent)
	{
		acceptServiceConnectionRequest(peerAgent);
	}

	@Override
	protected void onServiceConnectionResponse(final SAPeerAgent peerAgent, final SASocket socket, final int result)
	{
		if ((result == CONNECTION_SUCCESS || result == CONNECTION_ALREADY_EXIST) && socket != null)
		{
			ProviderConnection = (SDIProviderConnection) socket;
			getGear2RemoteControl().onConnectionChanged(true);
			return;
		}

		JSALogUtil.logWarning("gear2 connection failed: " + result);
		getGear2RemoteControl().onConnectionFailed();
	}

	// endregion

	/**
	 * Binder that hands back the service object itself, so it is usable only within the same process.
	 */
	static class LocalBinder extends Binder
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

	/**
	 * The socket of the watch's connection; the accessory framework makes it.
	 */
	public class SDIProviderConnection extends SASocket
	{
		final SDIGear2RemoteControlService service = SDIGear2RemoteControlService.this;

		public SDIProviderConnection()
		{
			super(SDIProviderConnection.class.getName());
		}

		@Override
		public void onReceive(final int channelId, final byte[] data)
		{
			if (channelId != CHANNEL_ID)
			{
				return;
			}

			service.mHandler.post(new Runnable()
			{
				/**
				 * Decodes a received byte payload as JSON into a Gear2Message and hands it to the remote
				 * control.
				 */
				public void run()
				{
					// Decodes with the platform default charset, the same one the send side uses in getBytes.
					String strData = new String(data);
					Gear2Message message = service.createRequest(strData, Gear2Message.class);
					if (message != null)
					{
						service.sRemoteControl.handleMessage(message);
					}
				}
			});
		}

		@Override
		public void onError(final int channelId, final String errorMessage, final int errorCode)
		{
			JSALogUtil.logWarning("gear2 connection error on channel " + channelId + ": " + errorMessage + " (" + errorCode + ")");
		}

		@Override
		protected void onServiceConnectionLost(final int reason)
		{
			if (service.ProviderConnection == this)
			{
				service.ProviderConnection = null;
			}

			service.mHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					service.getGear2RemoteControl().onConnectionChanged(false);
				}
			});
		}

		Runnable createSendRunnable(final Object payload)
		{
			final SDIProviderConnection connection = this;
			return new Runnable()
			{
				/**
				 * Serialises the payload to JSON and sends its bytes on channel 700 of the connection.
				 */
				public void run()
				{
					try
					{
						String strMessage = connection.service.writeJson(payload);
						// Compares the encoded byte length, not the character count, with the peer's limit.
						// A connection lost since the send was queued has no peer left and sends nothing.
						SAPeerAgent peerAgent = connection.getConnectedPeerAgent();
						if (peerAgent == null) {
							return;
						}
						int maxAllowedDataSize = peerAgent.getMaxAllowedDataSize();
						if (strMessage != null && strMessage.getBytes().length > maxAllowedDataSize) {
							Log.e("SDIRemoteControlService", "Data too big to send!!!");
							return;
						}
						// A null serialisation sends nothing.
						if (strMessage != null) {
							connection.send(CHANNEL_ID, strMessage.getBytes());
						}
					}
					catch (IOException e)
					{
						// Send failures are logged and dropped; the caller never sees them.
						e.printStackTrace();
					}
				}
			};
		}
	}
}
