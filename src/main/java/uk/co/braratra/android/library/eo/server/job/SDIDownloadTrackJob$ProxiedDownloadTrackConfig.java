package uk.co.braratra.android.library.eo.server.job;

import java.io.File;

import nz.co.jsalibrary.android.tuple.JSATuple;

import uk.co.braratra.android.library.eo.SDIFormat;

/**
 * Delegates every getter to mConfig, which must be set before any call. Equality here is Object
 * identity, not the track-id and format rule used by ApplicationDownloadTrackConfig.
 */
class ProxiedDownloadTrackConfig implements DownloadTrackConfig {
    private static final long serialVersionUID = 8369383643792914559L;
    private DownloadTrackConfig mConfig;

    @Override
    public int getBitrate() {
        return mConfig.getBitrate();
    }

    @Override
    public SDIFormat getFormat() {
        return mConfig.getFormat();
    }

    @Override
    public File getOutputFile() {
        return mConfig.getOutputFile();
    }

    @Override
    public String getUserId() {
        return mConfig.getUserId();
    }

    @Override
    public String getAccessToken() {
        return mConfig.getAccessToken();
    }

    @Override
    public String getAccessTokenSecret() {
        return mConfig.getAccessTokenSecret();
    }

    @Override
    public JSATuple<String, String> getConsumerKeys() {
        return mConfig.getConsumerKeys();
    }

    @Override
    public long getDuration() {
        return mConfig.getDuration();
    }

    @Override
    public long getTrackId() {
        return mConfig.getTrackId();
    }

    @Override
    public long getReleaseId() {
        return mConfig.getReleaseId();
    }
}
