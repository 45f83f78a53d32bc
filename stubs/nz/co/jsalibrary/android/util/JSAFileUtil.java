// Stand-in for the helper library's nz.co.jsalibrary.android.util.JSAFileUtil (the library is not
// served): reading streams, writing and renaming files, sizes of folders and volumes.
package nz.co.jsalibrary.android.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class JSAFileUtil {

    private static final int BUFFER_SIZE = 8192;

    private JSAFileUtil() {
    }

    /**
     * Reads the stream to its end (it is not closed).
     *
     * @return What was read.
     */
    public static ByteArrayOutputStream a(final InputStream in) throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return out;
    }

    /**
     * @return The bytes the files in the folder and its sub-folders take (a file's own length
     * for a file).
     * @throws IOException When the folder does not exist or cannot be listed.
     */
    public static long d(final File folder) throws IOException {
        if (!folder.exists()) {
            throw new IOException("no such file: " + folder);
        }
        if (!folder.isDirectory()) {
            return folder.length();
        }
        final File[] children = folder.listFiles();
        if (children == null) {
            throw new IOException("cannot list folder: " + folder);
        }
        long size = 0;
        for (final File child : children) {
            size += d(child);
        }
        return size;
    }

    /**
     * @return The bytes free on the volume holding the file.
     */
    public static long getFreeSpace(final File file) {
        return file.getFreeSpace();
    }

    /**
     * @return The size in bytes of the volume holding the file.
     */
    public static long getTotalSpace(final File file) {
        return file.getTotalSpace();
    }

    /**
     * @return The bytes in use on the volume holding the file.
     */
    public static long getUsedSpace(final File file) {
        return file.getTotalSpace() - file.getFreeSpace();
    }

    /**
     * @return The parts joined with the file separator.
     */
    public static String joinPaths(final String... parts) {
        File path = null;
        for (final String part : parts) {
            path = path == null ? new File(part) : new File(path, part);
        }
        return path == null ? "" : path.getPath();
    }

    /**
     * Moves the file, making the target's folder first.
     *
     * @return True when it moved.
     */
    public static boolean rename(final File from, final File to) {
        final File parent = to.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        return from.renameTo(to);
    }

    /**
     * Writes the stream to the file (made or replaced), then closes the stream.
     */
    public static void writeToFile(final InputStream in, final String path) throws IOException {
        final OutputStream out = new FileOutputStream(path);
        try {
            copy(in, out);
        } finally {
            out.close();
            in.close();
        }
    }

    private static void copy(final InputStream in, final OutputStream out) throws IOException {
        final byte[] buffer = new byte[BUFFER_SIZE];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
