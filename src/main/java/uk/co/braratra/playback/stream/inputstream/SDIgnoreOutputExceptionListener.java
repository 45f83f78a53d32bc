/*
 * Listener for SDOutputInputStream that answers true for each output failure. The wrapping stream
 * has already closed its output by then, and it throws that failure on to its reader.
 */
package uk.co.braratra.playback.stream.inputstream;

import android.support.annotation.NonNull;

import java.io.IOException;
import java.io.OutputStream;

class SDIgnoreOutputExceptionListener implements SDOutputInputStream.OnOutputStreamExceptionListener
{
	// every output stream exception is rethrown
	@Override
	public boolean onException(@NonNull OutputStream output,
	                           @NonNull IOException exception)
	{
		return true;
	}
}
