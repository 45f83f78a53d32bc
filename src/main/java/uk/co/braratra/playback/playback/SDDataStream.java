package uk.co.braratra.playback.playback;

import android.support.annotation.NonNull;

import java.io.IOException;

/**
 * A source is used as open, then repeated reads, then close. Open may report -1 for an unknown
 * length, so callers cannot rely on it and must read until read signals the end.
 */
public interface SDDataStream {

	/**
	 Open the source to read the specified data

	 @return The number of bytes that can be read from the opened source. This value may be
	 -1 if the length of the resource could not be determined.

	 @throws IOException If an error occurs opening the source.
	 */
	long open(@NonNull SDDataSpec dataSpec) throws IOException;

	/**
	 When the source is open, this method can be used to read from it.

	 @param buffer Buffer into which data should be read.
	 @param offset The offset in the buffer array at which data from buffer should be written.
	 @param length The maximum number of bytes to read.
	 @return The number of bytes read.
	 @throws IOException If an error occurs reading from the source.
	 */
	int read(@NonNull byte[] buffer, int offset, int length) throws IOException;

	/**
	 Closes the source.

	 @throws IOException If an error occurs.
	 */
	void close() throws IOException;
}
