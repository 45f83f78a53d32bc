// Stand-in for Google Play services' com.google.android.gms.cast.ApplicationMetadata (not served):
// the receiver application running on a cast device.
package com.google.android.gms.cast;

public final class ApplicationMetadata {

    private final String mApplicationId;
    private final String mName;

    public ApplicationMetadata(final String applicationId, final String name) {
        mApplicationId = applicationId;
        mName = name;
    }
}
