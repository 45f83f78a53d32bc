package uk.co.braratra.android.library.playlist;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import uk.co.braratra.android.library.eo.SDIPlaylist;
import uk.co.braratra.commons.model.object.playlist.SCMPlaylist;

/**
 * Immutable playlist: its database id, name and owner, and its playable tracks when they were
 * loaded with it.
 */
public class SDIDataPlaylist implements SCMPlaylist<SDIPlayableDataPlaylistTrack> {

    public static final Parcelable.Creator<SDIDataPlaylist> CREATOR = new Parcelable.Creator<SDIDataPlaylist>() {

        @Override
        public SDIDataPlaylist createFromParcel(final Parcel in) {
            return new SDIDataPlaylist(in);
        }

        @Override
        public SDIDataPlaylist[] newArray(final int size) {
            return new SDIDataPlaylist[size];
        }
    };

    private static final long serialVersionUID = -6023389236770853166L;

    private final long mId;
    private final String mName;
    private final String mOwnerName;
    private final int mTrackCount;
    private final ArrayList<SDIPlayableDataPlaylistTrack> mTracks;

    /**
     * The playlist of the cursor's row, without its tracks.
     */
    public SDIDataPlaylist(@NonNull final SDIDataPlaylistCursor cursor) {
        mId = cursor.getDatabaseId();
        mName = cursor.getName();
        mOwnerName = cursor.getOwnerName();
        mTrackCount = cursor.getTrackCount();
        mTracks = new ArrayList<SDIPlayableDataPlaylistTrack>();
    }

    /**
     * The playlist with its tracks.
     */
    public SDIDataPlaylist(@NonNull final SDIDataPlaylist playlist, @NonNull final List<? extends SDIPlayableDataPlaylistTrack> tracks) {
        mId = playlist.mId;
        mName = playlist.mName;
        mOwnerName = playlist.mOwnerName;
        mTrackCount = tracks.size();
        mTracks = new ArrayList<SDIPlayableDataPlaylistTrack>(tracks);
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    private SDIDataPlaylist(final Parcel in) {
        mId = in.readLong();
        mName = in.readString();
        mOwnerName = in.readString();
        mTrackCount = in.readInt();
        mTracks = new ArrayList<SDIPlayableDataPlaylistTrack>();
        in.readList(mTracks, SDIPlayableDataPlaylistTrack.class.getClassLoader());
    }

    public long getId() {
        return mId;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Nullable
    public String getOwnerName() {
        return mOwnerName;
    }

    @Override
    public List<SDIPlayableDataPlaylistTrack> getTracks() {
        return new ArrayList<SDIPlayableDataPlaylistTrack>(mTracks);
    }

    @Override
    public int getTrackCount() {
        return mTrackCount;
    }

    /**
     * @return The duration of the tracks loaded with the playlist, added up (those of unknown
     * duration left out).
     */
    public long getDuration() {
        long duration = 0;
        for (final SDIPlayableDataPlaylistTrack track : mTracks) {
            if (track.getDuration() > 0) {
                duration += track.getDuration();
            }
        }
        return duration;
    }

    /**
     * @return The stored playlist (read from the database), or null when it is no longer there.
     */
    @Nullable
    public SDIPlaylist toPlaylist() {
        return SDIPlaylist.getById(mId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeLong(mId);
        dest.writeString(mName);
        dest.writeString(mOwnerName);
        dest.writeInt(mTrackCount);
        dest.writeList(mTracks);
    }
}
