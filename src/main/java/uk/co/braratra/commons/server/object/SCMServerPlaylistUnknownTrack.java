/*
 * A concrete playlist track that adds nine descriptive strings to the two ids of its base class:
 * source, id, title, artist, version, release id, release title, release artist and release
 * version. An instance is built either from the extended Composition or from a Parcel through
 * CREATOR. In both cases the base class handles its two ids first and this class handles its nine
 * fields afterwards, in a fixed order. Only the two base ids are null-checked, so any of the nine
 * descriptive fields may be null. Equality requires this type and a matching external id, and the
 * hash code is the base one.
 */
package uk.co.braratra.commons.server.object;

import android.os.Parcel;
import android.os.Parcelable;

import uk.co.braratra.commons.model.object.playlist.SCMPlaylistUnknownTrack;

public class SCMServerPlaylistUnknownTrack extends SCMServerPlaylistTrack implements SCMPlaylistUnknownTrack {

    /**
     * Adds the nine descriptive getters; the superclass constructor validates the composition and
     * its two ids before any of these is called.
     */
    public interface Composition extends SCMServerPlaylistTrack.Composition {

        public String getSource();
        public String getId();
        public String getTitle();
        public String getArtist();
        public String getVersion();
        public String getReleaseId();
        public String getReleaseTitle();
        public String getReleaseArtist();
        public String getReleaseVersion();

    }

    private final String mSource;
    private final String mId;
    private final String mTitle;
    private final String mArtist;
    private final String mVersion;
    private final String mReleaseId;
    private final String mReleaseTitle;
    private final String mReleaseArtist;
    private final String mReleaseVersion;

    /**
     * Reached only through CREATOR. super(in) consumes the first two strings, so the reads here
     * begin at source. They must match the write order in writeToParcel exactly, otherwise values
     * shift, for example the title would be read into mArtist.
     */
    private SCMServerPlaylistUnknownTrack(final Parcel in) {
        super(in);
        mSource = in.readString();
        mId = in.readString();
        mTitle = in.readString();
        mArtist = in.readString();
        mVersion = in.readString();
        mReleaseId = in.readString();
        mReleaseTitle = in.readString();
        mReleaseArtist = in.readString();
        mReleaseVersion = in.readString();
    }

    /**
     * super(composition) throws NullPointerException on a null composition before any getter here
     * runs; the nine values are copied without null checks.
     */
    public SCMServerPlaylistUnknownTrack(final Composition composition) {
        super(composition);
        mSource = composition.getSource();
        mId = composition.getId();
        mTitle = composition.getTitle();
        mArtist = composition.getArtist();
        mVersion = composition.getVersion();
        mReleaseId = composition.getReleaseId();
        mReleaseTitle = composition.getReleaseTitle();
        mReleaseArtist = composition.getReleaseArtist();
        mReleaseVersion = composition.getReleaseVersion();
    }

    /**
     * The interface's track id is served from mId.
     */
    @Override
    public String getTrackId() {
        return mId;
    }

    @Override
    public String getReleaseId() {
        return mReleaseId;
    }

    @Override
    public String getSource() {
        return mSource;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(final Object o) {
        // Both checks must pass: another SCMServerPlaylistTrack subclass with the same external id
        // compares unequal here.
        if (o instanceof SCMServerPlaylistUnknownTrack && super.equals(o)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public String getReleaseTitle() {
        return mReleaseTitle;
    }

    @Override
    public int hashCode() {
        // Stays consistent with equals, since equal instances share the external id that the base
        // hash uses.
        return super.hashCode();
    }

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

    @Override
    public String getReleaseArtist() {
        return mReleaseArtist;
    }

    @Override
    public String getReleaseVersion() {
        return mReleaseVersion;
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("{");
        builder.append("external_id: ").append(getExternalId()).append(", ");
        builder.append("playlist_external_id: ").append(getPlaylistExternalId()).append(", ");
        builder.append("source: ").append(mSource).append(", ");
        builder.append("id: ").append(mId).append(", ");
        builder.append("}");
        return builder.toString();
    }

    @Override
    public void writeToParcel(final Parcel parcel, final int i) {
        // Written first so the Parcel constructor's super(in) reads the two ids back before the
        // nine fields.
        super.writeToParcel(parcel, i);
        parcel.writeString(mSource);
        parcel.writeString(mId);
        parcel.writeString(mTitle);
        parcel.writeString(mArtist);
        parcel.writeString(mVersion);
        parcel.writeString(mReleaseId);
        parcel.writeString(mReleaseTitle);
        parcel.writeString(mReleaseArtist);
        parcel.writeString(mReleaseVersion);
    }

    public static final Parcelable.Creator<SCMServerPlaylistUnknownTrack> CREATOR = new Parcelable.Creator<SCMServerPlaylistUnknownTrack>() {

        @Override
        public SCMServerPlaylistUnknownTrack createFromParcel(final Parcel parcel) {
            return new SCMServerPlaylistUnknownTrack(parcel);
        }

        @Override
        public SCMServerPlaylistUnknownTrack[] newArray(final int size) {
            return new SCMServerPlaylistUnknownTrack[size];
        }
    };
}
