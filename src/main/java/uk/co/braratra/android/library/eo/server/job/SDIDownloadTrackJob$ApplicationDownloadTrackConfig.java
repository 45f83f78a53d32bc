package uk.co.braratra.android.library.eo.server.job;

import nz.co.jsalibrary.android.tuple.JSATuple;

import uk.co.braratra.android.library.SDIApplication;

abstract class ApplicationDownloadTrackConfig implements DownloadTrackConfig {
    private static final long serialVersionUID = -7430950360871316187L;

    @Override
    public String getUserId() {
        return SDIApplication.getInstance().getUser().getId();
    }

    @Override
    public String getAccessToken() {
        // When no token is stored, this returns an empty string rather than null.
        return SDIApplication.getPreferences().getString("ACCESS_TOKEN", "");
    }

    @Override
    public String getAccessTokenSecret() {
        return SDIApplication.getPreferences().getString("ACCESS_TOKEN_SECRET", "");
    }

    @Override
    public JSATuple<String, String> getConsumerKeys() {
        return SDIApplication.getInstance().getConsumerKeys();
    }

    /**
     * Equality uses only the track id and format, so configs that differ in bitrate or output file
     * still compare equal. Any DownloadTrackConfig implementation can match.
     */
    @Override
    public boolean equals(Object object) {
        if (object instanceof DownloadTrackConfig) {
            final DownloadTrackConfig other = (DownloadTrackConfig) object;
            return this.getTrackId() == other.getTrackId() && this.getFormat().equals(other.getFormat());
        }

        return false;
    }

    @Override
    public int hashCode() {
        // The int cast drops the high bits of the id. It stays consistent with equals because both
        // use only id and format.
        return (int) this.getTrackId() + this.getFormat().hashCode();
    }
}
