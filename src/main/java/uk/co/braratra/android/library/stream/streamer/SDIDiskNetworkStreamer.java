/*
 * Runs a disk streamer and a network streamer together for one streamable, and acts as the bridge
 * both of them consult. stream() starts a background thread in which the network streamer fetches
 * the content from the cache file's current length onward. Meanwhile the disk streamer handles the
 * streamable on the calling thread. The disk and network flags record which half is still running,
 * and this object is the lock the network side signals. stop() stops both halves.
 */
package uk.co.braratra.android.library.stream.streamer;

import android.content.Context;

import java.io.IOException;
import java.io.OutputStream;

import nz.co.jsalibrary.android.util.JSALogUtil;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.stream.SDIStreamService;
import uk.co.braratra.android.library.stream.streamer.util.SDIStreamerUtil;
import uk.co.braratra.android.library.stream.util.SDIStreamUtil;

public class SDIDiskNetworkStreamer implements SDIDiskStreamer.NetworkStreamerBridge, SDINetworkStreamer.DiskStreamerBridge, SDIStreamerUtil.Streamer {

	private final SDINetworkStreamer networkStreamer;
	private final SDIDiskStreamer diskStreamer = new SDIDiskStreamer(this, this);

	private boolean diskActive;
	private boolean networkActive;
	private boolean streaming;

	public SDIDiskNetworkStreamer(final Context context) {

		this.networkStreamer = new SDINetworkStreamer(context, this, this);
	}

	@Override
	public boolean isCancellable() {
		return true;
	}

	@Override
	public boolean isPausable() {
		return true;
	}

	@Override
	public boolean isDiskActive() {
		return diskActive;
	}

	@Override
	public boolean isNetworkActive() {
		return networkActive;
	}

	@Override
	public Object getLock() {
		return this;
	}

	@Override
	public boolean isRemote() {
		// This stays remote until stream has run and the network download has ended.
		return streaming && !isNetworkActive() ? false : true;
	}

	@Override
	public boolean isSeekable() {
		return true;
	}

	@Override
	public SDIStreamerUtil.Streamer getParent() {
		return null;
	}

	@Override
	public void stream(final SDIStreamService.Streamable streamable) throws IOException {

		// The existing cache file length is where the network download resumes; e.g. a 4096-byte
		// file makes the network request ask for bytes=4096-.
		final int length = (int)streamable.getStreamContent().getFile().length();

		// start streamer
		networkActive = true;
		diskActive = true;
		streaming = true;

		// start network streamer in background
		final SDINetworkStreamer networkStreamer = this.networkStreamer;
		new Thread(new Runnable() {
			@Override
			public void run() {

				try {

					// start in background
					SDIStreamService.Streamable networkStreamable = new SDIStreamService.ProxiedStreamable(streamable) {

						@Override
						public int getStartBytePosition() {
							return length;
						}

						@Override
						public SDIStreamerUtil.StreamListener getStreamListener() {
							return null;
						}

						@Override
						public OutputStream getOutputStream() {
							return null;
						}
					};
					networkStreamer.stream(networkStreamable);
				} catch (Exception e) {
					if (SDIApplication.isDebugMode()) {
						JSALogUtil.logError("error handling network streamer: " + streamable, e);
					}
				} finally {
					// Cleared in finally, so isRemote turns false even when the network streamer
					// throws; the lock is then signalled so a waiter can see the download has
					// ended.
					networkActive = false;
					SDIStreamUtil.notifyLock(getLock());
				}
			}
		}).start();

		// start disk streamer in this thread
		try {
			diskStreamer.stream(streamable);
		} catch (Exception e) {
			if (SDIApplication.isDebugMode()) {
				JSALogUtil.logError("error handling disk streamer: " + streamable, e);
			}
		} finally {
			// Once this is false, the network loop breaks after its current chunk, because this
			// bridge is cancellable.
			diskActive = false;
		}
	}

	@Override
	public void stop() {
		diskStreamer.stop();
		networkStreamer.stop();
	}
}
