// Stand-in for the Cast Companion Library's
// com.google.android.libraries.cast.companionlibrary.cast.CastConfiguration (not served): how the cast
// manager is set up (the receiver application's id).
package com.google.android.libraries.cast.companionlibrary.cast;

public class CastConfiguration {

    private final String mApplicationId;

    CastConfiguration(final String applicationId) {
        mApplicationId = applicationId;
    }

    public String getApplicationId() {
        return mApplicationId;
    }

    public static class Builder {

        private final String mApplicationId;

        public Builder(final String applicationId) {
            mApplicationId = applicationId;
        }

        public CastConfiguration build() {
            return new CastConfiguration(mApplicationId);
        }
    }
}
