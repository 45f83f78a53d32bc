/*
 * Wraps a stream and reports its life to a collection of ProgressListener objects. Listeners get
 * onStart before the first counted bytes, onProgress with the running total after each read or
 * skip that moves forward, and onEnd at the first end of stream. They also get onError for each
 * IOException raised by the stream or by the closed check, and onClose on each close call. Errors
 * are reported and then rethrown. bytesRead includes skipped bytes, so progress measures position
 * rather than data delivered. LoggedProgressListener wraps another listener to time and log it,
 * and SimpleProgressListener supplies empty callbacks.
 */
package uk.co.braratra.playback.stream.inputstream;

import android.support.annotation.NonNull;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Date;

import uk.co.braratra.playback.logger.SDLogger;
import uk.co.braratra.playback.stream.index.SDInputStreamIndex;
import uk.co.braratra.utils.time.SUStopwatch;

public class SDProgressInputStream extends FilterInputStream implements SDInputStreamIndex
{
	/**
	 * Used as given, so changes the caller makes to the collection affect later events.
	 */
	@NonNull private Collection<? extends ProgressListener> listeners;
	private boolean closed;
	private long bytesRead;
	/**
	 * Keeps onEnd to a single call even when the caller reads past the end more than once.
	 */
	private boolean endReached;

	public SDProgressInputStream(@NonNull InputStream inputStream, @NonNull Collection<? extends ProgressListener> listeners)
	{
		super(inputStream);
		this.listeners = listeners;
	}

	@Override
	public int available() throws IOException
	{
		try
		{
			if(this.closed)
			{
				throw new IOException("stream closed");
			}

			return super.available();
		}
		catch(IOException e)
		{
			for(ProgressListener listener : this.listeners)
			{
				listener.onError(this, e);
			}

			throw e;
		}
	}

	@Override
	public void close() throws IOException
	{
		try
		{
			// A repeated close returns here, but the finally below still runs, so listeners get
			// onClose on every call.
			if(this.closed)
			{
				return;
			}

			this.closed = true;
			super.close();
		}
		catch(IOException e)
		{
			for(ProgressListener listener : this.listeners)
			{
				listener.onError(this, e);
			}

			throw e;
		}
		finally
		{
			for(ProgressListener listener : this.listeners)
			{
				listener.onClose(this);
			}
		}
	}

	@Override
	public int read() throws IOException
	{
		int result = -1;
		try
		{
			if(this.closed)
			{
				throw new IOException("stream closed");
			}

			result = super.read();
		}
		catch(IOException e)
		{
			for(ProgressListener listener : this.listeners)
			{
				listener.onError(this, e);
			}

			throw e;
		}

		// Listener callbacks run outside the try, so an IOException thrown by a listener reaches
		// the caller without an onError.
		if(result != -1)
		{
			if (this.bytesRead == 0)
			{
				for (ProgressListener listener : this.listeners)
				{
					listener.onStart(this);
				}
			}

			this.bytesRead++;

			for(ProgressListener listener : this.listeners)
			{
				listener.onProgress(this, this.bytesRead);
			}
		}
		else
		{
			if(!this.endReached)
			{
				this.endReached = true;
				for (ProgressListener listener : this.listeners)
				{
					listener.onEnd(this);
				}
			}

			return -1;
		}

		return result;
	}

	@Override
	public int read(@NonNull byte[] buffer, int byteOffset, int byteCount) throws IOException
	{
		int result = -1;
		try
		{
			if(this.closed)
			{
				throw new IOException("stream closed");
			}

			result = super.read(buffer, byteOffset, byteCount);
		}
		catch(IOException e)
		{
			for(ProgressListener listener : this.listeners)
			{
				listener.onError(this, e);
			}

			throw e;
		}

		if(result != -1)
		{
			// Keyed on the total being zero, so a zero-byte array read also fires onStart. It
			// leaves the total at zero, which lets onStart fire again on the next read.
			if (this.bytesRead == 0)
			{
				for (ProgressListener listener : this.listeners)
				{
					listener.onStart(this);
				}
			}

			this.bytesRead += result;

			for(ProgressListener listener : this.listeners)
			{
				listener.onProgress(this, this.bytesRead);
			}
		}
		else
		{
			if(!this.endReached)
			{
				this.endReached = true;
				for (ProgressListener listener : this.listeners)
				{
					listener.onEnd(this);
				}
			}

			return -1;
		}

		return result;
	}

	@Override
	public void reset() throws IOException
	{
		// bytesRead is not moved back, so after a successful reset the progress totals still
		// include the bytes read before it.
		synchronized(this)
		{
			try
			{
				if(this.closed)
				{
					throw new IOException("stream closed");
				}

				super.reset();
			}
			catch(IOException e)
			{
				for(ProgressListener listener : this.listeners)
				{
					listener.onError(this, e);
				}

				throw e;
			}
		}
	}

	@Override
	public long skip(long byteCount) throws IOException
	{
		long result = 0;
		try
		{
			if(this.closed)
			{
				throw new IOException("stream closed");
			}

			result = super.skip(byteCount);
		}
		catch(IOException e)
		{
			for(ProgressListener listener : this.listeners)
			{
				listener.onError(this, e);
			}

			throw e;
		}

		// A skip of zero bytes fires no events.
		if(result != 0)
		{
			if(bytesRead == 0)
			{
				for(ProgressListener listener : this.listeners)
				{
					listener.onStart(this);
				}
			}

			bytesRead += result;

			for(ProgressListener listener : this.listeners)
			{
				listener.onProgress(this, bytesRead);
			}
		}

		return result;
	}

	public interface ProgressListener
	{
		void onStart(@NonNull InputStream stream) throws IOException;
		void onProgress(@NonNull InputStream stream, long bytesRead) throws IOException;
		void onError(@NonNull InputStream stream, @NonNull IOException e) throws IOException;
		void onEnd(@NonNull InputStream stream) throws IOException;
		void onClose(@NonNull InputStream stream) throws IOException;
	}

	/**
	 * Empty callbacks, so a subclass overrides only the events it needs.
	 */
	public static class SimpleProgressListener implements ProgressListener
	{
		@Override
		public void onStart(@NonNull InputStream stream) throws IOException { }

		@Override
		public void onProgress(@NonNull InputStream stream, long bytesRead) throws IOException { }

		@Override
		public void onError(@NonNull InputStream stream, @NonNull IOException e) throws IOException { }

		@Override
		public void onEnd(@NonNull InputStream stream) throws IOException { }

		@Override
		public void onClose(@NonNull InputStream stream) throws IOException { }
	}

	/**
	 * Forwards each callback to the delegate and times it with the stopwatch. totalDuration sums
	 * the time the delegate spent in onStart, onProgress and onEnd, and is logged at onEnd. Error
	 * and close times are logged on their own and not added. If the delegate throws, the timing
	 * and logging after its call are skipped.
	 */
	public static class LoggedProgressListener implements ProgressListener
	{
		private boolean started;
		private long totalDuration;
		@NonNull private ProgressListener delegate;
		@NonNull private SUStopwatch stopwatch;
		@NonNull private SDLogger logger;

		public LoggedProgressListener(@NonNull ProgressListener delegate, @NonNull SUStopwatch stopwatch, @NonNull SDLogger logger)
		{
			this.delegate = delegate;
			this.stopwatch = stopwatch;
			this.logger = logger;
		}

		protected void logStart()
		{
			// Writes to standard output rather than through the logger.
			System.out.println("stream start: " + new Date());
		}

		protected void logCompletion(long duration)
		{
			logger.logVerbose("LoggedProgressListener", "stream completion: " + new Date() + ", duration: " + duration);
		}

		@Override
		public void onStart(@NonNull InputStream stream) throws IOException
		{
			// started limits the start message to the first onStart, while the delegate is called
			// every time.
			if(!this.started)
			{
				logStart();
			}

			long start = this.stopwatch.getTime();

			this.delegate.onStart(stream);

			this.totalDuration += this.stopwatch.getTime() - start;

			this.started = true;
		}

		@Override
		public void onProgress(@NonNull InputStream stream, long bytesRead) throws IOException
		{
			long start = this.stopwatch.getTime();
			this.delegate.onProgress(stream, bytesRead);
			this.totalDuration += this.stopwatch.getTime() - start;
		}

		@Override
		public void onError(@NonNull InputStream stream, @NonNull IOException e) throws IOException
		{
			long start = this.stopwatch.getTime();
			this.delegate.onError(stream, e);
			logError(e, this.stopwatch.getTime() - start);
		}

		protected void logError(@NonNull Exception e, long duration)
		{
			this.logger.logVerbose("LoggedProgressListener", "stream exception: " + e + " at: " + new Date()
				+ ", exception duration: " + duration);
		}

		protected void logClose(long duration)
		{
			this.logger.logVerbose("LoggedProgressListener", "stream close: " + new Date() + ", close duration: " + duration);
		}

		@Override
		public void onEnd(@NonNull InputStream stream) throws IOException
		{
			long start = this.stopwatch.getTime();
			this.delegate.onEnd(stream);
			this.totalDuration += this.stopwatch.getTime() - start;
			// Each onEnd logs the total so far, which includes the time spent in all earlier timed
			// callbacks.
			logCompletion(this.totalDuration);
		}

		@Override
		public void onClose(@NonNull InputStream stream) throws IOException
		{
			long start = this.stopwatch.getTime();
			this.delegate.onClose(stream);
			logClose(this.stopwatch.getTime() - start);
		}
	}
}
