package uk.co.braratra.commons.model.object.locker;

/**
 * A file format in which a purchased track can be downloaded.
 */
public interface SCMLockerTrackFileFormat {

    long getSdiId();

    String getFileFormat();

    int getBitrate();

    boolean isDrmFree();
}
