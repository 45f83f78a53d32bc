// Stand-in for Google Play services' com.google.android.gms.common.ConnectionResult (not served): the
// result of connecting to Google Play services.
package com.google.android.gms.common;

public final class ConnectionResult {

    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
    public static final int NETWORK_ERROR = 7;

    private final int mErrorCode;

    public ConnectionResult(final int errorCode) {
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
