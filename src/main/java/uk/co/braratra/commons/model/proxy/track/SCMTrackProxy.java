/*
 * Holds one track and forwards every title, artist, version and release getter to it; subclasses
 * reach it through getTrack() to add behaviour. The track is written as a nested Parcelable and is
 * the first thing the Parcel constructor reads. Subclass Parcel constructors must therefore call
 * super(in) before reading their own data.
 */
package uk.co.braratra.commons.model.proxy.track;

import android.os.Parcel;

import uk.co.braratra.commons.model.object.track.SCMTrack;

/**
 * Proxy class that delegates the {@link SCMTrack} methods to {@link #getTrack()}.
 */
public abstract class SCMTrackProxy implements SCMTrack {

//	Proxy

    private final SCMTrack mTrack;


//	Lifecycle

    public SCMTrackProxy(SCMTrack track) {
        // Only this constructor rejects null; the Parcel constructor stores whatever
        // readParcelable returns.
        if (track == null) {
            throw new NullPointerException("track cannot be null");
        }

        mTrack = track;
    }


//	Parcelable

    protected SCMTrackProxy(Parcel in) {
        // Reading with the class loader that loaded SCMTrack lets the concrete track class be
        // resolved during unparcelling.
        mTrack = in.readParcelable(SCMTrack.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }


//	SCM Release methods

    @Override
    public String getReleaseTitle() {
        return mTrack.getReleaseTitle();
    }


//	SCMTrack methods

    /**
     * @return The track represented by this proxy.
     */
    protected SCMTrack getTrack() {
        return mTrack;
    }

    @Override
    public String getTitle() {
        return mTrack.getTitle();
    }

    @Override
    public String getArtist() {
        return mTrack.getArtist();
    }

    @Override
    public String getVersion() {
        return mTrack.getVersion();
    }

    @Override
    public String getReleaseArtist() {
        return mTrack.getReleaseArtist();
    }

    @Override
    public String getReleaseVersion() {
        return mTrack.getReleaseVersion();
    }


//	Parcelable methods

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mTrack, flags);
    }
}
