// Stand-in for Google Play services' com.google.android.gms.cast.CastMediaControlIntent (not served):
// the media route control category of a cast receiver application.
package com.google.android.gms.cast;

public final class CastMediaControlIntent {

    private static final String CATEGORY_CAST = "com.google.android.gms.cast.CATEGORY_CAST";

    private CastMediaControlIntent() {
    }

    /**
     * @return The control category of routes that can run the receiver application.
     */
    public static String categoryForCast(final String applicationId) {
        if (applicationId == null) {
            throw new IllegalArgumentException("applicationId cannot be null");
        }
        return CATEGORY_CAST + "/" + applicationId;
    }
}
