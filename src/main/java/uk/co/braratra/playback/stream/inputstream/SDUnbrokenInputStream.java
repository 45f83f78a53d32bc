/*
 * Passes reads straight to the wrapped stream but refuses skips, throwing an IOException on every
 * skip call so callers cannot jump over bytes.
 */
package uk.co.braratra.playback.stream.inputstream;

import android.support.annotation.NonNull;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import uk.co.braratra.playback.stream.index.SDInputStreamIndex;

public class SDUnbrokenInputStream extends FilterInputStream implements SDInputStreamIndex
{
	public SDUnbrokenInputStream(@NonNull InputStream inputStream)
	{
		super(inputStream);
	}

	@Override
	public long skip(long byteCount) throws IOException
	{
		throw new IOException("skip requested in unbroken input stream");
	}
}
