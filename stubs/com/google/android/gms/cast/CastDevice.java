// Stand-in for Google Play services' com.google.android.gms.cast.CastDevice (not served): a cast
// device, carried in a media route's extras (putInBundle / getFromBundle). The stand-in finds no
// device: a test makes one and adds its route to the MediaRouter.
package com.google.android.gms.cast;

import android.os.Bundle;

public class CastDevice {

    private static final String EXTRA_DEVICE_ID = "com.google.android.gms.cast.EXTRA_CAST_DEVICE_ID";
    private static final String EXTRA_FRIENDLY_NAME = "com.google.android.gms.cast.EXTRA_CAST_FRIENDLY_NAME";

    private final String mDeviceId;
    private final String mFriendlyName;

    public CastDevice(final String deviceId, final String friendlyName) {
        mDeviceId = deviceId;
        mFriendlyName = friendlyName;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getFriendlyName() {
        return mFriendlyName;
    }

    /**
     * Puts the device into the bundle (a route's extras).
     */
    public void putInBundle(final Bundle bundle) {
        bundle.putString(EXTRA_DEVICE_ID, mDeviceId);
        bundle.putString(EXTRA_FRIENDLY_NAME, mFriendlyName);
    }

    /**
     * @return The device put into the bundle, or null when there is none.
     */
    public static CastDevice getFromBundle(final Bundle bundle) {
        if (bundle == null || !bundle.containsKey(EXTRA_DEVICE_ID)) {
            return null;
        }
        return new CastDevice(bundle.getString(EXTRA_DEVICE_ID), bundle.getString(EXTRA_FRIENDLY_NAME));
    }

    @Override
    public boolean equals(final Object other) {
        return other instanceof CastDevice && mDeviceId != null && mDeviceId.equals(((CastDevice) other).mDeviceId);
    }

    @Override
    public int hashCode() {
        return mDeviceId != null ? mDeviceId.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "CastDevice[" + mFriendlyName + " (" + mDeviceId + ")]";
    }
}
