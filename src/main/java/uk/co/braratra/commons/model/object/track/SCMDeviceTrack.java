package uk.co.braratra.commons.model.object.track;

/**
 * A track stored on a device, known by that device's id and its media store ids.
 */
public interface SCMDeviceTrack extends SCMTrack {

    long getMediaStoreReleaseId();

    String getDeviceId();

    long getMediaStoreId();
}
