/*
 * Copies a stream as it is read: bytes read from the source are written to the output and flushed
 * as they pass through. The output is closed at end of stream, on close, or when a skip cannot be
 * followed. An output failure closes the output and is handed to the listener, whose answer
 * decides whether the reader sees the exception. If the reader does not, reading goes on with the
 * output closed. outputClosed guards every write, skip and close, so once any of these events
 * happens the output is not touched again.
 */
package uk.co.braratra.playback.stream.inputstream;

import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.util.Log;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import uk.co.braratra.playback.stream.index.SDInputStreamIndex;
import uk.co.braratra.playback.stream.outputstream.SDSkippableOutputStream;

/**
 * InputStream where all read bytes are written to an OutputStream. If the OutputStream fails exceptions are passed on
 * to the provided {@link OnOutputStreamExceptionListener}.
 */
public class SDOutputInputStream extends FilterInputStream implements SDInputStreamIndex
{
	private boolean closed;
	private boolean outputClosed;
	@NonNull private final OutputStream output;
	@NonNull private final OnOutputStreamExceptionListener exceptionListener;
	/**
	 * Decided once from the output's type; only an SDSkippableOutputStream can follow a skip of
	 * the input.
	 */
	private final boolean skippable;

	public SDOutputInputStream(@NonNull InputStream inputStream, @NonNull OutputStream output, @NonNull OnOutputStreamExceptionListener exceptionListener)
	{
		super(inputStream);
		this.output = output;
		this.exceptionListener = exceptionListener;
		this.skippable = output instanceof SDSkippableOutputStream;
	}

	/**
	 * Marks the output closed before closing it, so a failed close is not retried. The listener
	 * decides whether the close error propagates.
	 */
	private void closeOutput() throws IOException
	{
		if(!outputClosed)
		{
			outputClosed = true;
			try
			{
				output.close();
			}
			catch(IOException e)
			{
				closeOutputSafely();

				if(exceptionListener.onException(output, e))
				{
					throw e;
				}
			}
		}
	}

	private void writeByte(byte b) throws IOException
	{
		if(!outputClosed)
		{
			try
			{
				this.output.write(b);
				// Flushing after each byte keeps the output level with what the reader has
				// consumed.
				this.output.flush();
			}
			catch(IOException e)
			{
				// Closing first means that if the listener swallows the error, reading still works
				// while later bytes are no longer copied.
				closeOutputSafely();

				if(exceptionListener.onException(this.output, e))
				{
					throw e;
				}
			}
		}
	}

	private void skipOutput(long count) throws IOException
	{
		if(!outputClosed)
		{
			if(!this.skippable)
			{
				throw new IOException("output stream is not skippable: " + this.output);
			}

			SDSkippableOutputStream output = (SDSkippableOutputStream) this.output;

			try
			{
				output.skip(count);
			}
			catch(IOException e)
			{
				closeOutputSafely();

				if(exceptionListener.onException(this.output, e))
				{
					throw e;
				}
			}
		}
	}

	private void writeBytes(byte[] buffer, int offset, int byteCount) throws IOException
	{
		if(!outputClosed)
		{
			try
			{
				output.write(buffer, offset, byteCount);
				output.flush();
			}
			catch(IOException e)
			{
				closeOutputSafely();

				if(exceptionListener.onException(output, e))
				{
					throw e;
				}
			}
		}
	}

	/**
	 * close the output stream, logging any failure
	 */
	private void closeOutputSafely()
	{
		if(outputClosed)
		{
			return;
		}

		outputClosed = true;

		try
		{
			output.close();
		}
		catch(IOException e)
		{
			Log.d(SDOutputInputStream.class.getSimpleName(), "error closing output stream: " + output, e);
		}
	}

	@Override
	public void close() throws IOException
	{
		if(closed)
		{
			return;
		}

		closed = true;

		// The finally closes the output even when closing the source throws. If both fail, the
		// output's exception is the one thrown.
		try
		{
			super.close();
		}
		finally
		{
			closeOutput();
		}
	}

	@Override
	public int read() throws IOException
	{
		if(closed)
		{
			throw new IOException("stream closed");
		}

		int result = super.read();

		if(result != -1)
		{
			writeByte((byte) result);
		}
		else
		{
			// End of the source also ends the output, so the output is complete without waiting
			// for close().
			closeOutput();
		}

		return result;
	}

	@CallSuper
	@Override
	public int read(@NonNull byte[] buffer, int streamOffset, int streamByteCount) throws IOException
	{
		if(closed)
		{
			throw new IOException("stream closed");
		}

		int result = super.read(buffer, streamOffset, streamByteCount);

		if(result != -1)
		{
			// Only the bytes actually read, starting at the caller's offset, are copied.
			writeBytes(buffer, streamOffset, result);
		}
		else
		{
			closeOutput();
		}

		return result;
	}

	@Override
	public long skip(long count) throws IOException
	{
		if(closed)
		{
			throw new IOException("stream closed");
		}

		long result = super.skip(count);

		// Nothing was skipped, so the output stays level with the input and stays open.
		if(result == 0)
		{
			return 0;
		}

		if(skippable)
		{
			skipOutput(result);
		}
		else
		{
			// a non-skippable output cannot follow the skip, so stop writing to it
			closeOutput();
		}

		return result;
	}

	public interface OnOutputStreamExceptionListener
	{
		/**
		 * @return true to rethrow exception
		 */
		boolean onException(@NonNull OutputStream output, @NonNull IOException exception);
	}
}
