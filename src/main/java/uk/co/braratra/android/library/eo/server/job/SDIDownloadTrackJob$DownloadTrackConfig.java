package uk.co.braratra.android.library.eo.server.job;

import java.io.File;
import java.io.Serializable;

import nz.co.jsalibrary.android.tuple.JSATuple;

import uk.co.braratra.android.library.eo.SDIFormat;

/**
 * This extends Serializable, so implementations must hold only serializable state. The
 * application-backed configs read the user and tokens live instead.
 */
interface DownloadTrackConfig extends Serializable {
    String getUserId();
    long getTrackId();
    long getReleaseId();
    long getDuration();
    SDIFormat getFormat();
    int getBitrate();
    File getOutputFile();
    String getAccessToken();
    String getAccessTokenSecret();
    JSATuple<String, String> getConsumerKeys();
}
