/*
 * Data stream whose open always rethrows the IOException passed in at construction, so the same
 * exception object is thrown on every call.
 */
package uk.co.braratra.playback.playback;

import android.support.annotation.NonNull;

import java.io.IOException;

public class SDErrorDataStream implements SDDataStream {

	@NonNull
	private IOException exception;

	public SDErrorDataStream(@NonNull final IOException exception) {
		this.exception = exception;
	}

	@Override
	public long open(@NonNull final SDDataSpec dataSpec) throws IOException {

		throw exception;
	}

	@Override
	public int read(@NonNull final byte[] buffer, final int offset, final int length) throws IOException {

		// Reads report zero bytes rather than end of stream.
		return 0;
	}

	@Override
	public void close() throws IOException {
		// do nothing
	}

}
