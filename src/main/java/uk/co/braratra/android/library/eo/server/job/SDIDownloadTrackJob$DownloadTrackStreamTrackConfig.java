package uk.co.braratra.android.library.eo.server.job;

import android.support.annotation.NonNull;

import java.io.File;

import nz.co.jsalibrary.android.tuple.JSATuple;

import uk.co.braratra.android.library.eo.SDIFormat;

/**
 * Adapts a DownloadTrackConfig to StreamTrackConfig by forwarding each getter to the wrapped
 * config, which must be non-null. It holds no other state.
 */
final class DownloadTrackStreamTrackConfig implements SDIDownloadStreamTrackJob.StreamTrackConfig {
    private static final long serialVersionUID = 1188282799995704508L;
    private final DownloadTrackConfig mConfig;

    private DownloadTrackStreamTrackConfig(@NonNull final DownloadTrackConfig config) {
        mConfig = config;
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
    public JSATuple<String, String> getOAuthTokens() {
        // The consumer keys are passed through as the OAuth tokens.
        return mConfig.getConsumerKeys();
    }

    @Override
    public long getTrackId() {
        return mConfig.getDuration();
    }

    /**
     * The shop id is filled from the wrapped config's track id.
     */
    @Override
    public long getShopId() {
        return mConfig.getTrackId();
    }

    @Override
    public SDIFormat getFormat() {
        return mConfig.getFormat();
    }

    @Override
    public int getBitrate() {
        return mConfig.getBitrate();
    }

    @Override
    public File getOutputFile() {
        return mConfig.getOutputFile();
    }
}
