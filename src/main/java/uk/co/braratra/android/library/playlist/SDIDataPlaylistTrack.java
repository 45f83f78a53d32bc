/*
 * Abstract base holding the fields every playlist track shares: local database ids for the track
 * row and its playlist, external sync ids, and title, artist and version for both the track and
 * its release. Subclasses add their own fields and parcel handling. They do this by calling this
 * class's Parcel or Composition constructor first, and this class's writeToParcel before writing
 * their own values. The constructor copies each value out of the Composition, so the object keeps
 * no reference to it.
 */
package uk.co.braratra.android.library.playlist;

import android.os.Parcel;

import uk.co.braratra.commons.model.object.playlist.SCMPlaylistTrack;

@SuppressWarnings({"UnusedDeclaration", "SimplifiableIfStatement", "RedundantIfStatement"})
public abstract class SDIDataPlaylistTrack implements SCMPlaylistTrack {

    private static final long serialVersionUID = -7673110391253563487L;

    // Read-only source whose values are copied once at construction. The subclass Composition
    // interfaces extend it, so a single object such as the cursor can feed any subclass.
    public static interface Composition {

        public long getDatabaseId();

        public long getPlaylistDatabaseId();

        public String getExternalId();

        public String getPlaylistExternalId();

        public String getTitle();

        public String getArtist();

        public String getVersion();

        public String getReleaseTitle();

        public String getReleaseArtist();

        public String getReleaseVersion();

    }

    private final String mExternalId;
    private final String mPlaylistExternalId;
    private final long mDatabaseId;
    private final long mPlaylistDatabaseId;
    private final String mTitle;
    private final String mArtist;
    private final String mVersion;
    private final String mReleaseTitle;
    private final String mReleaseArtist;
    private final String mReleaseVersion;

    // The parcel read order puts the longs before the strings, which differs from the field
    // declaration order. Only the order in writeToParcel has to match it.
    protected SDIDataPlaylistTrack(Parcel in) {
        super();

        mDatabaseId = in.readLong();
        mPlaylistDatabaseId = in.readLong();
        mExternalId = in.readString();
        mPlaylistExternalId = in.readString();
        mTitle = in.readString();
        mArtist = in.readString();
        mVersion = in.readString();
        mReleaseTitle = in.readString();
        mReleaseArtist = in.readString();
        mReleaseVersion = in.readString();
    }

    public SDIDataPlaylistTrack(Composition composition) {
        super();

        // Fails fast on null before any getter is called. Subclass constructors rely on this,
        // since they call composition getters right after super.
        if (composition == null) {
            throw new NullPointerException("composition cannot be null");
        }

        mDatabaseId = composition.getDatabaseId();
        mPlaylistDatabaseId = composition.getPlaylistDatabaseId();
        mExternalId = composition.getExternalId();
        mPlaylistExternalId = composition.getPlaylistExternalId();
        mTitle = composition.getTitle();
        mArtist = composition.getArtist();
        mVersion = composition.getVersion();
        mReleaseTitle = composition.getReleaseTitle();
        mReleaseArtist = composition.getReleaseArtist();
        mReleaseVersion = composition.getReleaseVersion();
    }



    public long getDatabaseId() {
        return mDatabaseId;
    }


    @Override
    public String getExternalId() { return mExternalId; }


    @Override
    public String getReleaseTitle() { return mReleaseTitle; }

    @Override
    public String getPlaylistExternalId() { return mPlaylistExternalId; }

    @Override
    public String getTitle() { return mTitle; }

    @Override
    public String getArtist() { return mArtist; }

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


    //region Parcelable implementation

    public int describeContents() {
        return 0;
    }

    // Writes the ten base fields in the order the Parcel constructor reads them. Subclasses append
    // after this, so adding a field here means changing the read constructor in step.
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(mDatabaseId);
        out.writeLong(mPlaylistDatabaseId);
        out.writeString(mExternalId);
        out.writeString(mPlaylistExternalId);
        out.writeString(mTitle);
        out.writeString(mArtist);
        out.writeString(mVersion);
        out.writeString(mReleaseTitle);
        out.writeString(mReleaseArtist);
        out.writeString(mReleaseVersion);
    }

    //endregion

}
