/*
 * Immutable, serializable description of a byte range to read: a start position and a length,
 * where -1 means the range runs to the end of the source. Instances are made only through Builder,
 * whose fields the private constructor copies.
 */
package uk.co.braratra.playback.playback;

import android.support.annotation.NonNull;

import java.io.Serializable;

public final class SDDataSpec implements Serializable {

	private static final long serialVersionUID = -3992707959410849531L;

	private final long mPosition;
	private final long mLength;

	private SDDataSpec(@NonNull final Builder builder) {
		mPosition = builder.position;
		mLength = builder.length;
	}

	public long getPosition() {
		return mPosition;
	}

	public long getLength() {
		return mLength;
	}

	@Override
	public String toString() {
		return "position: " + mPosition + ", length: " + mLength;
	}

	public static final class Builder {

		private final long position;
		// -1 means the length is unbounded
		private long length = -1L;

		public Builder(final long position) {
			this.position = position;
		}

		@NonNull
		public SDDataSpec build() {
			return new SDDataSpec(this);
		}
	}

}
