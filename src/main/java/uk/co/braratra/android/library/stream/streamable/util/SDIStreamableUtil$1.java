package uk.co.braratra.android.library.stream.streamable.util;

import java.io.File;

import uk.co.braratra.android.library.eo.SDIFormat;
import uk.co.braratra.android.library.eo.server.job.SDIDownloadStreamTrackJob;

/**
 * Stream config identified by the shop id alone. Track id and bitrate are -1 and there is no
 * output file.
 */
final class SDIStreamableUtil$1 extends SDIDownloadStreamTrackJob.ApplicationStreamTrackConfig {
    /**
     * Fixed so that serialized configs stay readable after this class changes.
     */
    private static final long serialVersionUID = 2333902643477494512L;
    final SDIFormat val$format;
    final long val$trackSdiId;

    SDIStreamableUtil$1(SDIFormat format, long trackSdiId) {
        this.val$format = format;
        this.val$trackSdiId = trackSdiId;
    }

    @Override
    public long getTrackId() {
        return -1L;
    }

    @Override
    public long getShopId() {
        return this.val$trackSdiId;
    }

    @Override
    public SDIFormat getFormat() {
        return this.val$format;
    }

    @Override
    public int getBitrate() {
        return -1;
    }

    @Override
    public File getOutputFile() {
        return null;
    }
}
