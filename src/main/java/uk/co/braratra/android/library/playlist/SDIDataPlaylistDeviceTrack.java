/*
 * Immutable playlist track for a file on a device. Alongside the base playlist fields it keeps the
 * device id and the media store ids of the track and its release. It is filled either from a
 * Composition, where the cursor supplies the id of the device running the code, or from a Parcel.
 * Its parcel layout is the base layout followed by the device id and two longs.
 */
package uk.co.braratra.android.library.playlist;

import android.os.Parcel;
import android.os.Parcelable;

import uk.co.braratra.commons.model.object.playlist.SCMPlaylistDeviceTrack;

@SuppressWarnings("UnusedDeclaration")
public class SDIDataPlaylistDeviceTrack extends SDIDataPlaylistTrack implements SCMPlaylistDeviceTrack, Parcelable {

    private static final long serialVersionUID = -3003394568617873282L;

    public static interface Composition extends SDIDataPlaylistTrack.Composition {

        public String getDeviceId();

        public long getMediaStoreId();

        public long getMediaStoreReleaseId();

    }

    private final String mDeviceId;
    private final long mMediaStoreId;
    private final long mMediaStoreReleaseId;

    /**
     * Read order must mirror writeToParcel: base fields, then the device id string, then the two
     * media store longs.
     */
    protected SDIDataPlaylistDeviceTrack(Parcel in) {
        super(in);

        mDeviceId = in.readString();
        mMediaStoreId = in.readLong();
        mMediaStoreReleaseId = in.readLong();
    }

    public SDIDataPlaylistDeviceTrack(Composition composition) {
        super(composition);

        mDeviceId = composition.getDeviceId();
        mMediaStoreId = composition.getMediaStoreId();
        mMediaStoreReleaseId = composition.getMediaStoreReleaseId();
    }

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

    /**
     * Derives the source from the stored device id through SourceEncoder rather than storing it,
     * so the result changes only if the device id does.
     */
    @Override
    public String getSource() {
        return SourceEncoder.encode(mDeviceId);
    }

    //region Parcelable implementation

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Base fields go first so that the Parcel constructor, which reads through super first,
        // stays aligned.
        super.writeToParcel(out, flags);

        out.writeString(mDeviceId);
        out.writeLong(mMediaStoreId);
        out.writeLong(mMediaStoreReleaseId);
    }

    public static Creator<SDIDataPlaylistDeviceTrack> CREATOR
            = new Creator<SDIDataPlaylistDeviceTrack>() {

        public SDIDataPlaylistDeviceTrack createFromParcel(Parcel in) {
            return new SDIDataPlaylistDeviceTrack(in);
        }

        public SDIDataPlaylistDeviceTrack[] newArray(int size) {
            return new SDIDataPlaylistDeviceTrack[size];
        }
    };

    //endregion
}
