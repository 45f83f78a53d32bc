package uk.co.braratra.playback.playback;

import android.support.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;

import uk.co.braratra.playback.stream.inputstream.SDFixedLengthInputStream;
import uk.co.braratra.playback.stream.sizeinputstream.SDDelegateSizeInputStream;
import uk.co.braratra.playback.stream.sizeinputstream.SDSizeInputStream;
import uk.co.braratra.playback.util.SDStreamUtil;

/**
 * Every open builds a fresh stream from streamBuilder and positions it at the spec's start.
 */
public class SDInputDataStream<S extends SDSizeInputStream> implements SDDataStream {

	private InputStreamBuilder<S> streamBuilder;
	private InputStream inputStream;

	public SDInputDataStream(@NonNull final InputStreamBuilder<S> streamBuilder) {
		this.streamBuilder = streamBuilder;
	}

	/**
	 Open a new input stream from the input stream builder and move it to the given position.

	 @return a size aware input stream where the position is set to {@code position 0} or
	 {@code (start of file) + position}

	 @throws IOException if the input stream can't be obtained from the input stream factory
	 */
	@NonNull
	private SDSizeInputStream openAt(final long position) throws IOException {

		// create a new input stream
		final SDSizeInputStream shortLivedInputStream = streamBuilder.build();
		try {
			// if there is a position, first move to the position
			if (position != 0) {
				// A skip shorter than position means the stream ended first, so the open fails.
				final long skip = SDStreamUtil.skipFully(shortLivedInputStream, position);
				if (position == skip) {
					final SDSizeInputStream sizeAwarePushBackStream = SDSizeInputStream.pushBackFirstByte(shortLivedInputStream);
					// The reported size is what remains after the skip; a size of 1000 at position
					// 300 gives 700, and an unknown size stays -1.
					final long size = sizeAwarePushBackStream.getSize();
					return new SDDelegateSizeInputStream(sizeAwarePushBackStream, size == -1L ? -1L : size - position);
				} else {
					throw new IOException("failed to skip to initial position: " + position + ". skipped: " + skip);
				}
			} else {
				return new SDDelegateSizeInputStream(SDSizeInputStream.pushBackFirstByte(shortLivedInputStream), shortLivedInputStream);
			}

		} catch (final IOException exception) {
			// The freshly built stream is closed before rethrowing, so a failed open holds
			// nothing.
			shortLivedInputStream.close();
			throw exception;
		}
	}

	@Override
	public long open(@NonNull final SDDataSpec dataSpec) throws IOException {
		final SDSizeInputStream inputStream = openAt(dataSpec.getPosition());
		final long size = inputStream.getSize();
		final long length = dataSpec.getLength();
		// With an unbounded length the stream is used as is, and the returned
		// size may be -1.
		if (length == -1L) {
			this.inputStream = inputStream;
			return size;
		}
		// A size of 700 with a length of 200 caps reads at 200 bytes.
		final long min = size == -1L ? length : Math.min(size, length);
		this.inputStream = new SDFixedLengthInputStream(inputStream, min);
		return min;
	}

	@Override
	public int read(@NonNull final byte[] buffer, final int offset, final int length) throws IOException {

		// Reading before a successful open fails.
		if(inputStream == null) {
			throw new IOException("");
		} else {
			return inputStream.read(buffer, offset, length);
		}
	}

	@Override
	public void close() throws IOException {
		if (inputStream != null) {
			inputStream.close();
		}
	}

	public interface InputStreamBuilder<S extends InputStream> {

		@NonNull
		S build() throws IOException;
	}
}
