/*
 * Immutable value object for a server playlist, built either from a caller's Composition or from a
 * Parcel. The Composition constructor enforces at runtime the non-null annotations on external id,
 * name, visibility and last-modified timestamp, and it copies the track list. The Parcel
 * constructor reads the same fields in the order writeToParcel writes them, without those checks.
 * Identity is the external id alone, and equals and hashCode both use it.
 */
package uk.co.braratra.commons.server.object;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import nz.co.jsalibrary.android.util.JSAParcelUtil;
import nz.co.jsalibrary.android.util.JSAStringUtil;

import uk.co.braratra.commons.model.object.playlist.SCMPlaylist;
import uk.co.braratra.commons.model.object.playlist.SCMPlaylistTrack;
import uk.co.braratra.commons.model.object.playlist.SCMUserPlaylist;

/**
 * A SCMServerPlaylist represents a playlist object from the server.
 */
public class SCMServerPlaylist implements SCMUserPlaylist<SCMServerPlaylistTrack> {

//	Constants

    private static final long serialVersionUID = 5360684527113780748L;


//	Playlist properties

    private final String mExternalId;
    private final String mName;
    private final String mImageUrl;
    /**
     * Boxed so the owning user can be absent; writeValue and readValue carry null through
     * parcelling.
     */
    private final Long mUserId;
    /**
     * Stored as given and never reconciled with the size of mTracks.
     */
    private final int mTrackCount;
    private final SCMPlaylist.PlaylistVisibility mVisibility;
    /**
     * May be null when built from a Composition without tracks, but is always a list after
     * unparcelling.
     */
    private final List<SCMServerPlaylistTrack> mTracks;
    private final Calendar mLastModifiedTimestamp;

    private final Float mUserPosition;


//	Lifecycle

    /**
     * Create a new SCMServerPlaylist from a composition.
     * @param composition A SCMServerPlaylist composition.
     * @throws NullPointerException If one of the following arguments is null:
     * <ul><li>composition</li>
     * <li>composition.getExternalId</li>
     * <li>composition.getName</li>
     * <li>composition.getVisibility</li>
     * <li>composition.getLastModifiedTimestamp</li>
     * </ul>
     */
    public SCMServerPlaylist(@NonNull Composition composition) {
        // Each required value is checked right after it is read, so the exception names the first
        // null field in this order.
        if (composition == null) {
            throw new NullPointerException("composition cannot be null");
        }

        mExternalId = composition.getExternalId();
        if (mExternalId == null) {
            throw new NullPointerException("external id cannot be null");
        }

        mName = composition.getName();
        if (mName == null) {
            throw new NullPointerException("name cannot be null");
        }

        mImageUrl = composition.getImageUrl();

        mUserId = composition.getUserId();
        mTrackCount = composition.getTrackCount();

        mVisibility = composition.getVisibility();
        if (mVisibility == null) {
            throw new NullPointerException("visibility cannot be null");
        }

        // Copying into a new ArrayList means later changes to the composition's list do not alter
        // this playlist; the track objects themselves are shared.
        List<SCMServerPlaylistTrack> tracks = composition.getTracks();
        mTracks = tracks != null ? new ArrayList<SCMServerPlaylistTrack>(tracks) : null;

        mLastModifiedTimestamp = composition.getLastModifiedTimestamp();
        if (mLastModifiedTimestamp == null) {
            throw new NullPointerException("last modified timestamp cannot be null");
        }

        // May be null; it is parcelled with writeValue, so null survives the round trip.
        mUserPosition = composition.getUserPosition();
    }


//	Equals/hashcode

    @Override
    public boolean equals(Object o) {
        // Only the external id is compared, so two playlists with the same id but different names
        // or tracks are equal.
        if (!(o instanceof SCMServerPlaylist)) {
            return false;
        }

        SCMServerPlaylist playlist = (SCMServerPlaylist) o;
        return playlist.mExternalId.equals(mExternalId);
    }

    @Override
    public int hashCode() {
        return mExternalId.hashCode();
    }


//	Property getters

    /**
     * @return The playlists' external ID.
     */
    @Nullable
    @Override
    public String getExternalId() {
        return mExternalId;
    }

    /**
     * @return The playlist visibility.
     */
    @NonNull
    @Override
    public SCMPlaylist.PlaylistVisibility getVisibility() {
        return mVisibility;
    }

    /**
     * @return The playlists name.
     */
    @NonNull
    @Override
    public String getName() {
        return mName;
    }


    /**
     * @return The playlists' tracks.
     */
    @Override
    public List<SCMServerPlaylistTrack> getTracks() {
        return mTracks;
    }

    /**
     * @return The track count given when this playlist object was created.
     */
    @Override
    public int getTrackCount() {
        return mTrackCount;
    }

    /**
     * @return The time the playlist was last modified.
     */
    @NonNull
    @Override
    public Calendar getLastModifiedTimestamp() {
        return mLastModifiedTimestamp;
    }

    /**
     * @return The user's position of the playlist. May be null.
     */
    @Override
    public Float getUserPosition() {
        return mUserPosition;
    }


//	toString

    @Override
    public String toString() {
        // For track_count, the loaded list's size wins over the stored count: with three tracks
        // and a track count of 10 it prints 3, and with no list it prints 10.
        return new StringBuilder()
                .append("{external_id: ").append(mExternalId).append(", ")
                .append("name: ").append(mName).append(", ")
                .append("imageUrl: ").append(mImageUrl).append(", ")
                .append("user_id: ").append(mUserId).append(", ")
                .append("visibility: ").append(mVisibility).append(", ")
                .append("track_count: ").append(mTracks != null ? mTracks.size() : mTrackCount).append(", ")
                .append("user_position: ").append(mUserPosition).append("}")
                .toString();
    }


//	Parcelable methods

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the read order in the Parcel constructor field for field,
        // since the parcel carries no field names.
        dest.writeString(mExternalId);
        dest.writeString(mName);
        dest.writeString(mImageUrl);
        dest.writeValue(mUserId);
        dest.writeInt(mTrackCount);
        // The enum travels as a string and is turned back into the enum by stringToEnum on read.
        dest.writeString(JSAStringUtil.enumToString(mVisibility));
        dest.writeList(mTracks);
        JSAParcelUtil.writeCalendar(dest, mLastModifiedTimestamp);
        dest.writeValue(mUserPosition);
    }

    public static final Parcelable.Creator<SCMServerPlaylist> CREATOR = new Parcelable.Creator<SCMServerPlaylist>() {

        @Override
        public SCMServerPlaylist createFromParcel(Parcel source) {
            return new SCMServerPlaylist(source);
        }

        @Override
        public SCMServerPlaylist[] newArray(int size) {
            return new SCMServerPlaylist[size];
        }
    };

    private SCMServerPlaylist(Parcel in) {
        mExternalId = in.readString();
        mName = in.readString();
        mImageUrl = in.readString();
        mUserId = (Long) in.readValue(Long.class.getClassLoader());
        mTrackCount = in.readInt();
        mVisibility = JSAStringUtil.stringToEnum(in.readString(), SCMPlaylist.PlaylistVisibility.class);
        // The list is allocated before readList fills it, so mTracks is never null on this path,
        // even if null was written.
        mTracks = new ArrayList<>();
        in.readList(mTracks, SCMPlaylistTrack.class.getClassLoader());
        mLastModifiedTimestamp = JSAParcelUtil.readCalendar(in);
        mUserPosition = (Float) in.readValue(Integer.class.getClassLoader());
    }


//	Composition
    public interface Composition {

        /**
         * Input contract for the public constructor; that constructor throws NullPointerException
         * if any getter marked non-null returns null.
         */
        @NonNull
        String getExternalId();

        @NonNull
        String getName();

        @Nullable
        String getImageUrl();

        @Nullable
        Long getUserId();

        int getTrackCount();

        @NonNull
        SCMPlaylist.PlaylistVisibility getVisibility();

        @Nullable
        List<SCMServerPlaylistTrack> getTracks();

        @NonNull
        Calendar getLastModifiedTimestamp();

        @Nullable
        Float getUserPosition();
    }
}
