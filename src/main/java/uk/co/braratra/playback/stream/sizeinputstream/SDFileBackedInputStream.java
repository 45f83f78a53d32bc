package uk.co.braratra.playback.stream.sizeinputstream;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.crypto.Cipher;

import uk.co.braratra.playback.encryption.SDCipherProvider;
import uk.co.braratra.playback.logger.SDAndroidLogger;
import uk.co.braratra.playback.logger.SDLogger;
import uk.co.braratra.playback.stream.inputstream.SDCompleteCipherInputStream;
import uk.co.braratra.playback.stream.inputstream.SDCompleteInputStream;
import uk.co.braratra.playback.stream.inputstream.SDFallbackInputStream;
import uk.co.braratra.playback.stream.inputstream.SDFixedLengthInputStream;
import uk.co.braratra.playback.stream.inputstream.SDOutputInputStream;
import uk.co.braratra.playback.stream.inputstream.SDSlowStartInputStream;
import uk.co.braratra.playback.stream.outputstream.SDBufferedSkippableOutputStream;
import uk.co.braratra.playback.stream.outputstream.SDCompleteCipherOutputStream;
import uk.co.braratra.playback.stream.outputstream.SDCompleteOutputStream;
import uk.co.braratra.playback.stream.outputstream.SDErrorOutputStream;
import uk.co.braratra.playback.stream.outputstream.SDOptionalFileOutputStream;
import uk.co.braratra.playback.stream.outputstream.SDSkippableOutputStream;
import uk.co.braratra.playback.stream.outputstream.SDSlowStartOutputStream;
import uk.co.braratra.playback.stream.outputstream.SDUnbrokenOutputStream;

/**
 * Size stream that reads from a source or from an existing cache file, and can copy every byte it
 * reads into that file, optionally encrypted.
 */
public class SDFileBackedInputStream extends SDFilterSizeInputStream {

    @Nullable
    private final InternalInputStream internalStream;

    private SDFileBackedInputStream(@NonNull final Builder builder) {
        // The stream chain is built before super runs, so only the builder can be used here, not
        // instance fields.
        super(buildSource(builder));
        final SDSizeInputStream sizeStream = this.getSizeStream();
        // Non-null only when writeToFile was set, because only then does buildSource return an
        // InternalInputStream; flush relies on this.
        this.internalStream = sizeStream instanceof InternalInputStream ? (InternalInputStream) sizeStream : null;
    }

    @NonNull
    private static SDSizeInputStream buildSource(@NonNull final Builder builder) {
        final SDSizeInputStream readSource = createReadStream(builder);
        if (!builder.writeToFile) {
            // do not attempt to write data through to the output
            return readSource;
        }

        // Every byte read through this stream is also written to the output stream; the listener's
        // return value tells SDOutputInputStream whether to rethrow a write failure.
        return new InternalInputStream(readSource, createOutputStream(builder), new SDOutputInputStream.OnOutputStreamExceptionListener() {

            @Override
            public boolean onException(@NonNull final OutputStream outputStream,
                                       @NonNull final IOException e) {
                final boolean swallowError = builder.swallowErrors;
                if (swallowError) {
                    builder.logger.logWarn("SDFileBackedInputStream", "swallowed failure writing to disk", e);
                }
                return !swallowError;
            }
        });
    }

    @NonNull
    private static SDSizeInputStream createReadStream(@NonNull final Builder builder) {
        final SDCipherProvider cipherProvider = builder.cipherProvider;

        // use a regular input stream if no length provided
        final SDSizeInputStream source = builder.source;
        final long length = builder.length;
        // With length -1 the cache file is never read back and the source is returned unwrapped.
        if (length == -1L) {
            return source;
        }

        // limit the source to the known length
        final SDDelegateSizeInputStream delegate = new SDDelegateSizeInputStream(new SDFixedLengthInputStream(source, length), length);

        final File file = builder.file;
        if (!builder.useFile || !file.exists()) {
            // avoid using the file if configured or if it doesn't exist
            return delegate;
        }

        InputStream inputStream;
        if (cipherProvider != null) {
            // use a slow start input stream that opens the file and builds the decrypting stream
            // through a generator
            // The file and the decrypting stream are only opened when SDSlowStartInputStream calls
            // create(), so cipher setup happens there and not during build().
            inputStream = new SDSlowStartInputStream<InputStream>(new SDSlowStartInputStream.InputStreamGenerator<InputStream>() {

                @NonNull
                @Override
                public InputStream create() throws IOException {
                    // The cipher is made before the file is opened, so a failed setup leaves no file open.
                    final Cipher cipher = cipherProvider.createDecryptionCipher();
                    return new SDCompleteCipherInputStream(new BufferedInputStream(new FileInputStream(file)), cipher, new SDCompleteInputStream.CompleteListener() {

                        @Override
                        public boolean onComplete(@NonNull final SDCompleteInputStream completeStream, final long record) {
                            // Completion counts as normal only when the decrypted byte count
                            // equals the expected length; e.g. 3,000 bytes decrypted against a
                            // length of 5,000 returns false.
                            if (length == record) {
                                // specified length and byte count match, call it a normal completion
                                return true;
                            }
                            return false;
                        }
                    });
                }
            });
        } else {
            // construct a buffered input stream over the file
            try {
                // A file removed between exists() and this open lands in the catch and falls back to
                // the limited source.
                inputStream = new BufferedInputStream(new FileInputStream(file));
            } catch (FileNotFoundException e) {
                builder.logger.logError("SDFileBackedInputStream", "error initialising file input stream for file: " + file, e);
                return delegate;
            }
        }

        // maintain size information by applying a delegate
        return new SDDelegateSizeInputStream(new SDFallbackInputStream(inputStream, delegate), length);
    }

    @NonNull
    private static OutputStream createOutputStream(@NonNull final Builder builder) {
        final SDCipherProvider cipherProvider = builder.cipherProvider;
        final SDSizeInputStream source = builder.source;
        final long length = builder.length;
        final File file = builder.file;

        // wrap the file output stream in a buffered skippable output stream
        final SDBufferedSkippableOutputStream stream;
        try {
            // Each write is passed through the Authority, whose return value is the count the file
            // stream is allowed.
            stream = new SDBufferedSkippableOutputStream(new SDOptionalFileOutputStream(file, new SDOptionalFileOutputStream.Authority() {

                @Override
                public int allowedCount(final long wanted, final int currentCount) {
                    // decide on the count from the current file length
                    final long fileLength = file.length();
                    // With a 1,000-byte file: wanted 400 and count 500 give 0; wanted 1,200 gives
                    // 0; wanted 800 or 1,000 with count 500 gives all 500.
                    if (wanted + currentCount <= fileLength) {
                        return 0;
                    }

                    if (fileLength < wanted) {
                        return 0;
                    }

                    return currentCount;
                }
            }));
        } catch (FileNotFoundException e) {
            // A file that cannot be opened for writing still produces a stream; the exception goes
            // to SDErrorOutputStream instead of being thrown from build().
            return new SDErrorOutputStream(e);
        }
        if (cipherProvider == null) {
            return stream;
        }

        // construct a complete encryption output stream through a slow start generator
        return new SDUnbrokenOutputStream(new SDSlowStartOutputStream<OutputStream>(new SDSlowStartOutputStream.OutputStreamGenerator<OutputStream>() {

            @NonNull
            @Override
            public OutputStream create() throws IOException {
                // The cast holds because the SDErrorOutputStream branch has already returned, so
                // stream is always an SDBufferedSkippableOutputStream here.
                return new SDCompleteCipherOutputStream((SDSkippableOutputStream) stream, cipherProvider.createEncryptionCipher(), new SDCompleteOutputStream.CompleteListener() {

                    @Override
                    public boolean onComplete(@NonNull final SDCompleteOutputStream completeStream, final long record) {
                        // The record must match the fixed length when one is given, otherwise the
                        // source's size at completion time; a source still reporting -1 never
                        // matches a non-negative record.
                        if (length != -1L) {

                            // fixed length, compare record to the specified length
                            if (length != record) {
                                return false;
                            }
                        } else if (source.getSize() != record) {

                            // variable length, compare record to the source stream length
                            return false;
                        }

                        // record matches the expected length
                        return true;
                    }
                });
            }
        }), new SDSlowStartInputStream<InputStream>(new SDSlowStartInputStream.InputStreamGenerator<InputStream>() {

            @NonNull
            @Override
            public InputStream create() throws IOException {
                // Opens a fresh FileInputStream on the file each time create() runs, separate from
                // any stream reading the cache.
                final Cipher cipher = cipherProvider.createDecryptionCipher();
                return new SDCompleteCipherInputStream(new BufferedInputStream(new FileInputStream(file)), cipher, new SDCompleteInputStream.CompleteListener() {

                    @Override
                    public boolean onComplete(@NonNull final SDCompleteInputStream completeStream, final long record) {
                        if (length != -1L) {

                            // fixed length, compare record to the specified length
                            if (length != record) {
                                return false;
                            }
                        } else if (source.getSize() != record) {

                            // variable length, compare record to the source stream length
                            return false;
                        }

                        // record matches the expected length
                        return true;
                    }
                });
            }
        }));
    }

    @Override
    public long getSize() {
        return this.getSizeStream().getSize();
    }

    @NonNull
    public SDSizeInputStream getSizeStream() {
        // The cast holds because buildSource always returns an SDSizeInputStream.
        return (SDSizeInputStream) super.getWrappedStream();
    }

    public void flush() throws IOException {
        // Does nothing when writing to the file was disabled.
        if (this.internalStream != null) {

            // flush the underlying output stream if it was configured to write data anywhere
            this.internalStream.outputStream.flush();
        }
    }

    @NonNull
    @Override
    public InputStream getWrappedStream() {
        // Returns the same object as super, typed as the size stream.
        return this.getSizeStream();
    }

    public static class Builder {

        @NonNull
        private final SDSizeInputStream source;
        /**
         * -1 means the length is unknown, which disables reading back from the file.
         */
        private final long length;
        @NonNull
        private final File file;

        private SDCipherProvider cipherProvider;
        private boolean useFile = true;
        private boolean writeToFile = true;
        /**
         * Defaults to true, so disk write failures are swallowed unless set otherwise.
         */
        private boolean swallowErrors = true;
        private SDLogger logger = SDAndroidLogger.getInstance();

        public Builder(
                @NonNull final SDSizeInputStream source,
                final long length,
                @NonNull final File file) {

            this.source = source;
            this.length = length;
            this.file = file;
        }

        @NonNull
        public Builder setCipherProvider(@NonNull final SDCipherProvider cipherProvider) {
            this.cipherProvider = cipherProvider;
            return this;
        }

        @NonNull
        public Builder setSwallowErrors(final boolean swallowErrors) {
            this.swallowErrors = swallowErrors;
            return this;
        }

        @NonNull
        public SDFileBackedInputStream build() {
            return new SDFileBackedInputStream(this);
        }
    }

    private static final class InternalInputStream extends SDDelegateSizeInputStream {

        @NonNull
        private final OutputStream outputStream;

        private InternalInputStream(
                @NonNull final SDSizeInputStream readStream,
                @NonNull final OutputStream outputStream,
                @NonNull final SDOutputInputStream.OnOutputStreamExceptionListener exceptionListener) {

            // The size is taken from readStream rather than from the write-through wrapper.
            super(new SDOutputInputStream(readStream, outputStream, exceptionListener), readStream);
            this.outputStream = outputStream;
        }
    }
}
