package uk.co.braratra.android.library.eo.server.xml;

enum TrackType {

    /**
     * mAttribute keeps the string each constant was declared with.
     */
    AUDIO("audio");

    private final String mAttribute;

    private TrackType(String attribute) {
        mAttribute = attribute;
    }
}
