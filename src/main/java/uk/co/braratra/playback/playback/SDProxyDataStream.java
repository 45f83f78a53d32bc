/*
 * Forwards open, read and close unchanged to the wrapped SDDataStream and returns its results,
 * adding no behaviour of its own. Because the class is not final, a subclass can override single
 * calls while the rest stay delegated.
 */
package uk.co.braratra.playback.playback;

import android.support.annotation.NonNull;

import java.io.IOException;

public class SDProxyDataStream<S extends SDDataStream> implements SDDataStream {

	@NonNull
	private S delegate;

	public SDProxyDataStream(@NonNull final S delegate) {
		this.delegate = delegate;
	}

	@Override
	public long open(@NonNull final SDDataSpec dataSpec) throws IOException {

		return delegate.open(dataSpec);
	}

	@Override
	public int read(@NonNull final byte[] buffer, final int offset, final int readLength) throws IOException {

		return delegate.read(buffer, offset, readLength);
	}

	@Override
	public void close() throws IOException {

		delegate.close();
	}

}
