/*
 * Device-track entry of a server playlist: on top of the parent's playlist-track identity it keeps
 * title, artist, version and release details, plus a device id and two media-store ids. Values
 * come once from a Composition or from a Parcel, with no null checks. Its source is derived from
 * the device id. Parcelling writes the parent's data first, then these fields in the order the
 * private Parcel constructor reads them.
 */
package uk.co.braratra.commons.server.object;

import android.os.Parcel;
import android.os.Parcelable;

import uk.co.braratra.commons.model.object.playlist.SCMPlaylistDeviceTrack;

/**
 * A SCMServerPlaylistDeviceTrack represents a device track of a server playlist.
 */
public class SCMServerPlaylistDeviceTrack extends SCMServerPlaylistTrack implements SCMPlaylistDeviceTrack {

//	Constants

    private static final long serialVersionUID = 1969403416313711724L;


//	Device Track

    private final long mMediaStoreReleaseId;
    private final long mMediaStoreId;
    private final String mDeviceId;
    private final String mTitle;
    private final String mArtist;
    private final String mVersion;
    private final String mReleaseTitle;
    private final String mReleaseArtist;
    private final String mReleaseVersion;


//	Lifecycle

    /**
     * Create a new SCMServerPlaylistDeviceTrack from a composition.
     * @param composition The device track composition.
     */
    public SCMServerPlaylistDeviceTrack(Composition composition) {
        super(composition);

        mTitle = composition.getTitle();
        mArtist = composition.getArtist();
        mVersion = composition.getVersion();

        mReleaseTitle = composition.getReleaseTitle();
        mReleaseArtist = composition.getReleaseArtist();
        mReleaseVersion = composition.getReleaseVersion();

        mDeviceId = composition.getDeviceId();
        // Both media-store ids are primitive longs, so they are always present, and this class
        // gives no marker value a special meaning.
        mMediaStoreId = composition.getMediaStoreId();
        mMediaStoreReleaseId = composition.getMediaStoreReleaseId();
    }


//	Equals/hashcode

    @Override
    public boolean equals(Object o) {
        // Requires the device-track type as well as the parent's equality, so this equals is
        // stricter than the parent's.
        if (!(o instanceof SCMServerPlaylistDeviceTrack)) {
            return false;
        }

        if (super.equals(o)) {
            return true;
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Reusing the parent's hash keeps equal objects hashing alike, since equality here only
        // narrows the parent's.
        return super.hashCode();
    }

    @Override
    public String getSource() {
        // The source is whatever SourceEncoder.encode returns for mDeviceId, computed on each call
        // rather than stored.
        return SourceEncoder.encode(mDeviceId);
    }


//	Device track methods

    @Override
    public long getMediaStoreReleaseId() {
        return mMediaStoreReleaseId;
    }

    @Override
    public String getDeviceId() {
        return mDeviceId;
    }

    @Override
    public long getMediaStoreId() {
        return mMediaStoreId;
    }


//	SCMTrack methods

    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public String getArtist() {
        return mArtist;
    }

    @Override
    public String getVersion() {
        return mVersion;
    }


//	SCM Release methods

    @Override
    public String getReleaseTitle() {
        return mReleaseTitle;
    }

    @Override
    public String getReleaseArtist() {
        return mReleaseArtist;
    }

    @Override
    public String getReleaseVersion() {
        return mReleaseVersion;
    }


//	toString

    @Override
    public String toString() {
        // Only the two external ids and the device id are printed; titles, release details and
        // media-store ids are left out.
        return new StringBuilder()
                .append("{external_id: ").append(getExternalId()).append(", ")
                .append("playlist_external_id: ").append(getPlaylistExternalId()).append(", ")
                .append("device_id: ").append(mDeviceId).append(", ")
                .append("}")
                .toString();
    }


//	Parcelable

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent data comes first, then the six strings, the device id and the two longs, an order
        // the Parcel constructor must mirror exactly.
        super.writeToParcel(dest, flags);
        dest.writeString(mTitle);
        dest.writeString(mArtist);
        dest.writeString(mVersion);

        dest.writeString(mReleaseTitle);
        dest.writeString(mReleaseArtist);
        dest.writeString(mReleaseVersion);

        dest.writeString(mDeviceId);
        dest.writeLong(mMediaStoreId);
        dest.writeLong(mMediaStoreReleaseId);
    }

    private SCMServerPlaylistDeviceTrack(Parcel in) {
        // super(in) must run first because the parent's fields come before these in the parcel.
        super(in);

        mTitle = in.readString();
        mArtist = in.readString();
        mVersion = in.readString();

        mReleaseTitle = in.readString();
        mReleaseArtist = in.readString();
        mReleaseVersion = in.readString();

        mDeviceId = in.readString();
        mMediaStoreId = in.readLong();
        mMediaStoreReleaseId = in.readLong();
    }

    /**
     * Android unparcels through this creator, which calls the private Parcel constructor.
     */
    public static final Parcelable.Creator<SCMServerPlaylistDeviceTrack> CREATOR = new Parcelable.Creator<SCMServerPlaylistDeviceTrack>() {

        @Override
        public SCMServerPlaylistDeviceTrack createFromParcel(Parcel in) {
            return new SCMServerPlaylistDeviceTrack(in);
        }

        @Override
        public SCMServerPlaylistDeviceTrack[] newArray(int size) {
            return new SCMServerPlaylistDeviceTrack[size];
        }
    };


//	Composition

    public interface Composition extends SCMServerPlaylistTrack.Composition {

        /**
         * Extends the parent composition with device fields; the constructor copies them without
         * null checks, so the strings may be null.
         */
        long getMediaStoreReleaseId();

        String getDeviceId();

        long getMediaStoreId();

        String getTitle();

        String getArtist();

        String getVersion();

        String getReleaseTitle();

        String getReleaseArtist();

        String getReleaseVersion();
    }
}
