/*
 * Writes to a file opened in read-write mode, letting an Authority decide for each write how many
 * leading bytes at the current position really reach the file. The logical position advances by
 * the full count of each accepted write and skip. The file pointer is then moved with seek past
 * any withheld bytes, so later writes land at their proper offsets.
 */
package uk.co.braratra.playback.stream.outputstream;

import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class SDOptionalFileOutputStream extends SDSkippableOutputStream
{
    @NonNull
    private final RandomAccessFile file;

    @NonNull
    private Authority authority;

    /**
     * Logical offset of the next byte, kept in step with the file pointer by the seeks below.
     */
    private long position;
    private boolean closed;

    public SDOptionalFileOutputStream(@NonNull final File file, @NonNull final Authority authority) throws FileNotFoundException
    {
        super();

        this.file = new RandomAccessFile(file, "rw");
        this.authority = authority;
    }

    @Override
    public void skip(long count) throws IOException
    {
        if(closed)
        {
            throw new IOException("stream closed");
        }

        this.position += count;
        file.seek(this.position);
    }

    @Override
    public void close() throws IOException
    {
        if(closed)
        {
            return;
        }

        closed = true;

        // Forces written data to storage before the file is closed.
        file.getFD().sync();
        file.close();
    }

    @Override
    public void write(final int oneByte) throws IOException
    {
        if(closed)
        {
            throw new IOException("stream closed");
        }

        final long seekPosition = this.position;
        final int count = this.authority.allowedCount(seekPosition, 1);

        if(count < 0 || count > 1)
        {
            throw new IOException("invalid write count: " + count + " for max: " + 1);
        }

        this.position += 1;

        if(count != 0)
        {
            file.write(oneByte);
        }
        else
        {
            file.seek(position);
        }
    }

    @CallSuper
    @Override
    public void write(@NonNull final byte[] buffer, final int offset, final int count) throws IOException
    {
        if(closed)
        {
            throw new IOException("stream closed");
        }

        final long seekPosition = this.position;
        final int allowed = this.authority.allowedCount(seekPosition, count);

        // The answer must lie between 0 and the requested count; otherwise the write fails before
        // position changes.
        if(allowed < 0 || allowed > count)
        {
            throw new IOException("invalid write count: " + allowed + " for max: " + count);
        }

        this.position += count;

        if(allowed != 0)
        {
            file.write(buffer, offset, allowed);
        }

        // Example: at position 100, a 10-byte write allowed 4 puts buffer bytes offset to offset+3
        // at 100..103, then seeks to 110, leaving 104..109 unwritten. When all bytes are allowed,
        // the write already moved the pointer.
        if(count != allowed)
        {
            file.seek(position);
        }
    }

    public interface Authority
    {
        int allowedCount(final long position, final int count);
    }

    public static class SimpleAuthority implements Authority
    {
        private boolean allowAll;

        public SimpleAuthority(final boolean allowAll)
        {
            this.allowAll = allowAll;
        }

        @Override
        public int allowedCount(final long position, final int count)
        {
            // All or nothing: either the whole requested count or zero, whatever the position.
            return this.allowAll ? count : 0;
        }
    }
}
