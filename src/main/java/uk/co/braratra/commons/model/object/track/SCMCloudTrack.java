package uk.co.braratra.commons.model.object.track;

/**
 * A track of the shop's catalogue, known by its shop (sdi) ids.
 */
public interface SCMCloudTrack extends SCMTrack {

    long getSdiId();

    long getReleaseSdiId();

    /**
     * @return The release cover url; may hold a "$size$" placeholder for the cover size.
     */
    String getImageUrl();
}
