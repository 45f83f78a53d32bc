/*
 * Wraps a track read from a Parcel and offers both the cloud-track and device-track interfaces
 * over it. Each cloud or device getter answers from the wrapped track only when that track really
 * is of that kind. The kind is tested once, in the Parcel constructor, and kept in two final flags
 * that every such getter checks before casting. A track that implements both interfaces sets both
 * flags. A track that implements neither makes every such getter return its fallback of -1 or
 * null.
 */
package uk.co.braratra.commons.model.proxy.track;

import android.os.Parcel;
import android.os.Parcelable;

import uk.co.braratra.commons.model.object.track.SCMCloudTrack;
import uk.co.braratra.commons.model.object.track.SCMDeviceTrack;
import uk.co.braratra.commons.model.object.track.SCMTrack;

/**
 * Proxy class that delegates to {@link #getTrack()}.
 * Cloud and device track methods return -1 or null when the proxied track is not of that kind.
 */
public class SCMTrackBipolarProxy extends SCMTrackProxy implements
        SCMCloudTrack,
        SCMDeviceTrack {

//	Proxy

    private final boolean mCloudTrackInstance;
    private final boolean mDeviceTrackInstance;


//	Parcelable

    protected SCMTrackBipolarProxy(Parcel in) {
        super(in);

        // These checks must follow super(in), because getTrack() only returns the track once the
        // parent constructor has read it. If that read yields null, instanceof is false and both
        // flags stay false.
        mCloudTrackInstance = getTrack() instanceof uk.co.braratra.commons.model.object.track.SCMCloudTrack;
        mDeviceTrackInstance = getTrack() instanceof SCMDeviceTrack;
    }

    /**
     * Android rebuilds the proxy through this creator; the class's sole constructor reads from a
     * Parcel.
     */
    public static Parcelable.Creator<SCMTrackBipolarProxy> CREATOR = new Parcelable.Creator<SCMTrackBipolarProxy>() {

        @Override
        public SCMTrackBipolarProxy createFromParcel(Parcel in) {
            return new SCMTrackBipolarProxy(in);
        }

        @Override
        public SCMTrackBipolarProxy[] newArray(int size) {
            return new SCMTrackBipolarProxy[size];
        }
    };


//	SDI Track methods

    @Override
    public long getSdiId() {
        SCMTrack track = getTrack();
        // The flag check guards the cast: without it a device-only track would throw
        // ClassCastException here.
        if (isCloudTrack()) {
            return ((SCMCloudTrack) track).getSdiId();
        }

        return -1;
    }

    @Override
    public long getReleaseSdiId() {
        SCMTrack track = getTrack();
        if (isCloudTrack()) {
            return ((SCMCloudTrack) track).getReleaseSdiId();
        }

        return -1;
    }


//	Device Track methods

    @Override
    public long getMediaStoreReleaseId() {
        SCMTrack track = getTrack();
        if (isDeviceTrack()) {
            return ((SCMDeviceTrack) track).getMediaStoreReleaseId();
        }

        return -1;
    }

    @Override
    public String getDeviceId() {
        SCMTrack track = getTrack();
        if (isDeviceTrack()) {
            return ((SCMDeviceTrack) track).getDeviceId();
        }

        return null;
    }

    @Override
    public long getMediaStoreId() {
        SCMTrack track = getTrack();
        if (isDeviceTrack()) {
            return ((SCMDeviceTrack) track).getMediaStoreId();
        }

        return -1;
    }

    @Override
    public String getImageUrl() {
        SCMTrack track = getTrack();
        // Image URLs come only from cloud tracks, so a device-only proxy returns null here.
        if (isCloudTrack()) {
            return ((SCMCloudTrack) track).getImageUrl();
        }

        return null;
    }


//	Instance checkers

    public boolean isCloudTrack() {
        return mCloudTrackInstance;
    }

    public boolean isDeviceTrack() {
        return mDeviceTrackInstance;
    }
}
