/*
 * Immutable playlist track for catalogue-streamed items. It gets the shared playlist fields from
 * the base class and adds a catalogue track id, a release id and an image URL. An instance is
 * built either from a Composition source, such as the playlist track cursor, or from a Parcel.
 * writeToParcel must emit its fields in the order the Parcel constructor reads them, with the base
 * fields first.
 */
package uk.co.braratra.android.library.playlist;

import android.os.Parcel;
import android.os.Parcelable;

import uk.co.braratra.commons.model.object.playlist.SCMPlaylistCloudTrack;

@SuppressWarnings("UnusedDeclaration")
public class SDIDataPlaylistCloudTrack extends SDIDataPlaylistTrack implements SCMPlaylistCloudTrack, Parcelable {

    private static final long serialVersionUID = 7977355396517149967L;

    public static interface Composition extends SDIDataPlaylistTrack.Composition {

        public long getSdiId();

        public long getReleaseSdiId();

        public String getImageUrl();

    }

    private final long mSdiId;
    private final long mReleaseSdiId;
    private final String mImageUrl;

    /**
     * Reads the base fields first through super, then the three own fields in the exact order
     * writeToParcel writes them. Swapping any two would shift every later value.
     */
    protected SDIDataPlaylistCloudTrack(Parcel in) {
        super(in);

        mSdiId = in.readLong();
        mReleaseSdiId = in.readLong();
        mImageUrl = in.readString();
    }

    public SDIDataPlaylistCloudTrack(Composition composition) {
        super(composition);

        mSdiId = composition.getSdiId();
        mReleaseSdiId = composition.getReleaseSdiId();
        mImageUrl = composition.getImageUrl();
    }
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

    /**
     * Returns a fixed source string. The cursor's toTrack compares against the same literal to
     * choose this class, so the two must stay equal.
     */
    @Override
    public String getSource() {
        return "7digital";
    }



    //region Parcelable implementation

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The base fields must be written before the own fields, because the Parcel constructor
        // reads them through super first.
        super.writeToParcel(out, flags);

        out.writeLong(mSdiId);
        out.writeLong(mReleaseSdiId);
        out.writeString(mImageUrl);
    }

    public static Creator<SDIDataPlaylistCloudTrack> CREATOR
            = new Creator<SDIDataPlaylistCloudTrack>() {

        public SDIDataPlaylistCloudTrack createFromParcel(Parcel in) {
            return new SDIDataPlaylistCloudTrack(in);
        }

        public SDIDataPlaylistCloudTrack[] newArray(int size) {
            return new SDIDataPlaylistCloudTrack[size];
        }
    };

    //endregion
}
