package uk.co.braratra.android.library.stream.streamable.util;

import java.io.File;

import uk.co.braratra.android.library.eo.SDIFormat;
import uk.co.braratra.android.library.eo.server.job.SDIDownloadCatalogTrackJob;

/**
 * Catalog config whose format and track id are set after construction and read as null and 0 until
 * then.
 */
final class SDIStreamableUtil$2 extends SDIDownloadCatalogTrackJob.ApplicationCatalogTrackConfig {
    private static final long serialVersionUID = 6094785915446736045L;
    SDIFormat format;
    long trackSdiId;

    SDIStreamableUtil$2() {
    }

    @Override
    public long getTrackId() {
        return this.trackSdiId;
    }

    @Override
    public SDIFormat getFormat() {
        return this.format;
    }

    @Override
    public int getRetryCount() {
        return -1;
    }

    @Override
    public File getOutputFile() {
        return null;
    }
}
