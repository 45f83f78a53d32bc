// Stand-in for the helper library's nz.co.jsalibrary.android.download.JSAFileDownloader (the library
// is not served): downloads a URL (HTTP GET, redirects followed) into a file, optionally through a
// temporary file that is renamed into place once the whole body has been written. A server error
// comes out as HttpURLConnection's exception (FileNotFoundException for 404 and 410, IOException
// for other errors).
package nz.co.jsalibrary.android.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class JSAFileDownloader {

    private static final int BUFFER_SIZE = 8192;
    private static final int TIMEOUT_MS = 30000;

    private boolean mUseTempFile;

    /**
     * @param useTempFile Whether the body is written to {@link #getTempFile(File)} first.
     */
    public void setUseTempFile(final boolean useTempFile) {
        mUseTempFile = useTempFile;
    }

    /**
     * @return The temporary file of the output file (by default beside it, ending ".tmp").
     */
    public File getTempFile(final File file) {
        return new File(file.getParentFile(), file.getName() + ".tmp");
    }

    /**
     * Downloads the URL into the file (its folder made first; a file already there is replaced).
     *
     * @return True when the whole body was written (and, with a temporary file, moved into place).
     */
    public boolean download(final String url, final File outputFile) throws IOException {
        final File parent = outputFile.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        final File target = mUseTempFile ? getTempFile(outputFile) : outputFile;
        final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        connection.setInstanceFollowRedirects(true);
        try {
            final long expected = connection.getContentLength();
            final InputStream in = connection.getInputStream();
            long written = 0;
            try {
                final OutputStream out = new FileOutputStream(target);
                try {
                    final byte[] buffer = new byte[BUFFER_SIZE];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        written += read;
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
            if (expected >= 0 && written != expected) {
                target.delete();
                return false;
            }
            if (mUseTempFile) {
                if (outputFile.exists() && !outputFile.delete()) {
                    target.delete();
                    return false;
                }
                if (!target.renameTo(outputFile)) {
                    target.delete();
                    return false;
                }
            }
            return true;
        } catch (final IOException e) {
            target.delete();
            throw e;
        } finally {
            connection.disconnect();
        }
    }
}
