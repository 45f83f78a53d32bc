/*
 * Reads a byte range of a local file through a read-only RandomAccessFile. open seeks to the
 * spec's position and sets bytesRemaining. Each read draws down that count until it reaches zero,
 * and close releases the file. open must come before read, which uses the file opened there.
 */
package uk.co.braratra.playback.playback;

import android.support.annotation.NonNull;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public final class SDFileDataStream implements SDDataStream {

	@NonNull
	private File file;
	private RandomAccessFile randomAccessFile;
	private boolean opened;
	private long bytesRemaining;

	public SDFileDataStream(@NonNull final File file) {
		this.file = file;
	}

	@Override
	public long open(@NonNull final SDDataSpec dataSpec) throws IOException {

		randomAccessFile = new RandomAccessFile(file, "r");
		final long position = dataSpec.getPosition();
		long remainingLength = dataSpec.getLength();
		randomAccessFile.seek(position);
		// An unbounded length takes the rest of the file: a 1000-byte file opened at 300 gives
		// 700. At position 1200 the result is -100, which the check below turns into an
		// EOFException.
		bytesRemaining = remainingLength == -1L ? randomAccessFile.length() - position
				: remainingLength;
		if (bytesRemaining < 0) {
			throw new EOFException();
		}
		opened = true;
		return bytesRemaining;
	}

	@Override
	public int read(@NonNull final byte[] buffer, final int offset, final int readLength) throws IOException {

		if (bytesRemaining == 0) {
			return -1;
		} else {
			// The cast cannot overflow, since the minimum never exceeds readLength. A -1 at the
			// end of the file leaves the count unchanged.
			final int bytesRead = randomAccessFile.read(buffer, offset, (int)Math.min(bytesRemaining, readLength));
			if (bytesRead > 0) {
				bytesRemaining -= bytesRead;
			}
			return bytesRead;
		}
	}

	@Override
	public void close() throws IOException {

		if (randomAccessFile != null) {
			try {
				randomAccessFile.close();
			} finally {
				// The finally block resets the fields even if close throws, so a second close does
				// nothing.
				randomAccessFile = null;
				opened = false;
			}
		}
	}

}
