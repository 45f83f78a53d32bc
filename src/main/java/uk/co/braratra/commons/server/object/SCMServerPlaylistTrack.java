/*
 * An abstract playlist track holding two required strings: its own external id and the external id
 * of its playlist. It can be built in two ways: from a Composition, which is checked for nulls, or
 * from a Parcel, which reads the strings back in the same order writeToParcel wrote them. Equality
 * and hash code depend only on the external id. The shared CREATOR cannot build instances, so each
 * concrete subclass supplies its own creator and calls the Parcel constructor before reading its
 * own fields.
 */
package uk.co.braratra.commons.server.object;

import android.os.Parcel;
import android.os.Parcelable;

import uk.co.braratra.commons.model.object.playlist.SCMPlaylistTrack;

public abstract class SCMServerPlaylistTrack implements SCMPlaylistTrack {

    public interface Composition {

        public String getExternalId();
        public String getPlaylistExternalId();

    }

    private final String mExternalId;
    private final String mPlaylistExternalId;

    /**
     * Reads the two strings in the order writeToParcel writes them, with no null checks; a
     * subclass must call this before reading its own fields so that its reads start after these
     * two.
     */
    protected SCMServerPlaylistTrack(final Parcel in) {
        mExternalId = in.readString();
        mPlaylistExternalId = in.readString();
    }

    /**
     * Throws NullPointerException if the composition, its external id or its playlist external id
     * is null, so instances built this way always hold two non-null ids.
     */
    public SCMServerPlaylistTrack(final Composition composition) {

        if (composition == null) {
            throw new NullPointerException("composition cannot be null");
        }

        mExternalId = composition.getExternalId();
        if (mExternalId == null) {
            throw new NullPointerException("external id cannot be null");
        }

        mPlaylistExternalId = composition.getPlaylistExternalId();
        if (mPlaylistExternalId == null) {
            throw new NullPointerException("playist external id cannot be null");
        }

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /***
     * Two tracks are equal when their external ids match.
     */
    @Override
    public boolean equals(final Object o) {
        // instanceof is false for null, so equals(null) returns false instead of throwing.
        if (!(o instanceof SCMServerPlaylistTrack)) {
            return false;
        }
        SCMServerPlaylistTrack s = (SCMServerPlaylistTrack) o;
        // The playlist external id is ignored, so tracks with external id "a" in playlists "p1"
        // and "p2" are equal.
        return s.mExternalId.equals(this.mExternalId);
    }

    @Override
    public String getExternalId() {
        return mExternalId;
    }

    @Override
    public String getPlaylistExternalId() {
        return mPlaylistExternalId;
    }

    @Override
    public int hashCode() {
        return mExternalId.hashCode();
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("{");
        builder.append("mExternalId='").append(mExternalId).append('\'');
        builder.append(", mPlaylistExternalId='").append(mPlaylistExternalId).append('\'');
        builder.append('}');
        return builder.toString();
    }

    @Override
    public void writeToParcel(final Parcel parcel, final int i) {
        parcel.writeString(mExternalId);
        parcel.writeString(mPlaylistExternalId);
    }

    public static Parcelable.Creator<SCMServerPlaylistTrack> CREATOR = new Parcelable.Creator<SCMServerPlaylistTrack>() {

        @Override
        public SCMServerPlaylistTrack createFromParcel(final Parcel parcel) {
            // Always throws, because the type is abstract; subclasses such as
            // SCMServerPlaylistUnknownTrack declare their own CREATOR.
            throw new IllegalStateException("cannot construct abstract object for " + SCMServerPlaylistTrack.class.getSimpleName());
        }

        @Override
        public SCMServerPlaylistTrack[] newArray(final int size) {
            return new SCMServerPlaylistTrack[size];
        }

    };
}
