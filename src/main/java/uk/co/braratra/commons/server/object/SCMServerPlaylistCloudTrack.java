/*
 * Cloud-track entry of a server playlist: the parent keeps the shared playlist-track identity, and
 * this class adds catalogue ids, title, artist, version, release details and an image URL. Values
 * are copied once from a Composition at construction or read from a Parcel, and none are checked
 * for null. Parcelling writes the parent's data first and then these fields in a fixed order,
 * which the private Parcel constructor reads back in the same order.
 */
package uk.co.braratra.commons.server.object;

import android.os.Parcel;
import android.os.Parcelable;

import uk.co.braratra.commons.model.object.playlist.SCMPlaylistCloudTrack;

/**
 * A SCMServerPlaylistCloudTrack represents a cloud track of a server playlist.
 */
public class SCMServerPlaylistCloudTrack extends SCMServerPlaylistTrack implements SCMPlaylistCloudTrack {

//	Constants

    private static final long serialVersionUID = -4438326478971867197L;


//	Cloud Track

    private final String mTitle;
    private final long mSdiId;
    private final String mVersion;
    private final String mArtist;
    private final long mReleaseSdiId;
    private final String mReleaseTitle;
    private final String mReleaseArtist;
    private final String mReleaseVersion;
    private final String mImageUrl;


//	Lifecycle

    /**
     * Create a new SCMServerPlaylistCloudTrack from a composition.
     * @param composition The cloud track composition.
     */
    public SCMServerPlaylistCloudTrack(Composition composition) {
        super(composition);

        mTitle = composition.getTitle();
        mSdiId = composition.getSdiId();
        mVersion = composition.getVersion();
        mArtist = composition.getArtist();
        mReleaseSdiId = composition.getReleaseSdiId();
        mReleaseTitle = composition.getReleaseTitle();
        mReleaseArtist = composition.getReleaseArtist();
        mReleaseVersion = composition.getReleaseVersion();
        mImageUrl = composition.getImageUrl();
    }


//	Equals/hashcode

    @Override
    public boolean equals(Object o) {
        // Equality needs both the cloud-track type and the parent's equality, so from this side a
        // device track never equals a cloud track, even if the parent would match them.
        if (!(o instanceof SCMServerPlaylistCloudTrack)) {
            return false;
        }

        if (super.equals(o)) {
            return true;
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Delegating to the parent keeps hash codes consistent, because this equals only ever
        // narrows the parent's.
        return super.hashCode();
    }


//	SCMServerPlaylistTrack methods

    @Override
    public String getSource() {
        // The source is a fixed string that depends on no field, unlike device tracks, whose
        // source comes from the device id.
        return "7digital";
    }


//	Cloud track methods

    @Override
    public long getSdiId() {
        return mSdiId;
    }

    @Override
    public long getReleaseSdiId() {
        return mReleaseSdiId;
    }

    @Override
    public String getImageUrl() {
        return mImageUrl;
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
        // Builds a debug string from the parent's two external ids plus the cloud fields.
        return "{" +
                "mExternalId='" + getExternalId() + '\'' +
                ", mPlaylistExternalId='" + getPlaylistExternalId() + '\'' +
                ", mSdiId=" + mSdiId +
                ", mTitle='" + mTitle + '\'' +
                ", mTitle='" + mTitle + '\'' +
                ", mVersion='" + mVersion + '\'' +
                ", mArtist='" + mArtist + '\'' +
                ", mReleaseSdiId='" + mReleaseSdiId + '\'' +
                ", mReleaseTitle='" + mReleaseTitle + '\'' +
                ", mReleaseArtist='" + mReleaseArtist + '\'' +
                ", mReleaseVersion='" + mReleaseVersion + '\'' +
                ", mImageUrl='" + mImageUrl + '\'' +
                '}';
    }


//	Parcelable

    @Override
    public int describeContents() {
        // Zero, since none of the written values are file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent data goes first, and the field order below differs from declaration order, so any
        // change here must be mirrored in the Parcel constructor.
        super.writeToParcel(dest, flags);

        dest.writeLong(mSdiId);
        dest.writeString(mTitle);
        dest.writeString(mVersion);
        dest.writeString(mArtist);
        dest.writeLong(mReleaseSdiId);
        dest.writeString(mReleaseTitle);
        dest.writeString(mReleaseArtist);
        dest.writeString(mReleaseVersion);
        dest.writeString(mImageUrl);
    }

    private SCMServerPlaylistCloudTrack(Parcel in) {
        // super(in) consumes the parent's fields first, matching the order writeToParcel wrote
        // them.
        super(in);

        mSdiId = in.readLong();
        mTitle = in.readString();
        mVersion = in.readString();
        mArtist = in.readString();
        mReleaseSdiId = in.readLong();
        mReleaseTitle = in.readString();
        mReleaseArtist = in.readString();
        mReleaseVersion = in.readString();
        mImageUrl = in.readString();
    }

    /**
     * Android unparcels through this creator, which calls the private Parcel constructor.
     */
    public static Parcelable.Creator<SCMServerPlaylistCloudTrack> CREATOR = new Parcelable.Creator<SCMServerPlaylistCloudTrack>() {

        @Override
        public SCMServerPlaylistCloudTrack createFromParcel(Parcel in) {
            return new SCMServerPlaylistCloudTrack(in);
        }

        @Override
        public SCMServerPlaylistCloudTrack[] newArray(int size) {
            return new SCMServerPlaylistCloudTrack[size];
        }
    };


//	Composition

    public interface Composition extends SCMServerPlaylistTrack.Composition {

        /**
         * Extends the parent composition with cloud fields; the ids are primitive longs, and the
         * strings are stored without null checks.
         */
        long getSdiId();

        long getReleaseSdiId();

        String getTitle();

        String getVersion();

        String getArtist();

        String getReleaseTitle();

        String getReleaseArtist();

        String getReleaseVersion();

        String getImageUrl();
    }
}
