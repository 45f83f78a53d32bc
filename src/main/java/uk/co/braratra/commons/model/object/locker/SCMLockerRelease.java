package uk.co.braratra.commons.model.object.locker;

import java.util.List;

/**
 * A release in a user's locker, with the purchased tracks of it.
 */
public interface SCMLockerRelease {

    long getSdiId();

    String getTitle();

    String getArtist();

    List<? extends LockerTrack> getTracks();

    /**
     * A purchased track of a locker release.
     */
    interface LockerTrack {

        long getSdiId();

        String getTitle();

        List<? extends SCMLockerTrackFileFormat> getFormats();
    }
}
