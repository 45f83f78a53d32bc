package uk.co.braratra.android.library.eo.server.job;

import uk.co.braratra.android.library.eo.SDIRelease;
import uk.co.braratra.android.library.eo.SDITrack;

/**
 * Track and release are final, so the track id that equals and hashCode rely on cannot change
 * after construction.
 */
abstract class SimpleApplicationDownloadTrackConfig extends ApplicationDownloadTrackConfig {
    private static final long serialVersionUID = -8840531745600986058L;
    protected final SDITrack mTrack;
    protected final SDIRelease mRelease;

    public SimpleApplicationDownloadTrackConfig(final SDITrack track, final SDIRelease release) {
        super();

        // Both are required because the getters below dereference them without checks.
        if(track == null || release == null) {
            throw new IllegalArgumentException();
        }

        mTrack = track;
        mRelease = release;
    }

    @Override
    public long getDuration() {
        return mTrack.getDuration();
    }

    @Override
    public long getTrackId() {
        return mTrack.getTrackId();
    }

    @Override
    public long getReleaseId() {
        return mRelease.getReleaseId();
    }
}
