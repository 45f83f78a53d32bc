/*
 * Keeps a snapshot of a playlist track taken from an SCMTrack. It holds the track's titles and,
 * depending on the track's runtime type, its cloud ids and image, its media store ids, or its
 * unknown-source ids. The snapshot can be stored as JSON text through the statically injected
 * sObjectMapper, and it can be passed between components as a Parcelable. Each long id stays -1
 * when the track has no such side. The serialize and fromString methods use sObjectMapper, so
 * static injection must run before either is called.
 */
package uk.co.braratra.android.library.playlist;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import javax.inject.Inject;

import nz.co.jsalibrary.android.util.JSALogUtil;

import uk.co.braratra.commons.model.object.playlist.SCMPlaylistUnknownTrack;
import uk.co.braratra.commons.model.object.track.SCMCloudTrack;
import uk.co.braratra.commons.model.object.track.SCMDeviceTrack;
import uk.co.braratra.commons.model.object.track.SCMTrack;

/**
 * The info of a playlist's track, cached on the playlist track row for when the track itself is
 * not in the library: both its cloud side (sdi ids, image) and its device side (media store ids),
 * or the ids of a track of an unknown source, with its titles. Stored as JSON text.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE, getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class SDIPlaylistTrackBipolarValues implements Parcelable {

    /**
     * The JSON mapper (static injection of the core module).
     */
    @Inject
    static ObjectMapper sObjectMapper;

    /**
     * Android rebuilds instances through this creator, which hands the Parcel to the private
     * parcel constructor.
     */
    public static final Parcelable.Creator<SDIPlaylistTrackBipolarValues> CREATOR = new Parcelable.Creator<SDIPlaylistTrackBipolarValues>() {

        @Override
        public SDIPlaylistTrackBipolarValues createFromParcel(final Parcel in) {
            return new SDIPlaylistTrackBipolarValues(in);
        }

        @Override
        public SDIPlaylistTrackBipolarValues[] newArray(final int size) {
            // The array holds nulls at first. The caller fills it.
            return new SDIPlaylistTrackBipolarValues[size];
        }
    };


    /**
     * Auto-detection is off, so Jackson sees only these annotated fields. Unknown keys are
     * ignored, so renaming a key makes rows written earlier load with that value left at its
     * default.
     */
    @JsonProperty("title")
    private String mTitle;
    @JsonProperty("artist")
    private String mArtist;
    @JsonProperty("version")
    private String mVersion;
    @JsonProperty("release_title")
    private String mReleaseTitle;
    @JsonProperty("release_artist")
    private String mReleaseArtist;
    @JsonProperty("release_version")
    private String mReleaseVersion;
    /**
     * -1 means no cloud side. It stays when the track is not an SCMCloudTrack or the JSON has no
     * such key.
     */
    @JsonProperty("sdi_id")
    private long mSdiId = -1;
    @JsonProperty("release_sdi_id")
    private long mReleaseSdiId = -1;
    @JsonProperty("image_url")
    private String mImageUrl;
    @JsonProperty("media_store_id")
    private long mMediaStoreId = -1;
    @JsonProperty("media_store_release_id")
    private long mMediaStoreReleaseId = -1;
    /**
     * This stays null unless the snapshot was built from an SCMPlaylistUnknownTrack.
     */
    @JsonProperty("track_id")
    private String mTrackId;
    @JsonProperty("release_id")
    private String mReleaseId;

    /**
     * Takes the values of a track: its titles, and those of its sides it has.
     */
    public SDIPlaylistTrackBipolarValues(@NonNull final SCMTrack track) {
        mTitle = track.getTitle();
        mArtist = track.getArtist();
        mVersion = track.getVersion();
        mReleaseTitle = track.getReleaseTitle();
        mReleaseArtist = track.getReleaseArtist();
        mReleaseVersion = track.getReleaseVersion();
        // The three type checks are separate ifs, not else-ifs. A track that is both a cloud and a
        // device track fills both sets of ids.
        if (track instanceof SCMCloudTrack) {
            final SCMCloudTrack cloudTrack = (SCMCloudTrack) track;
            mSdiId = cloudTrack.getSdiId();
            mReleaseSdiId = cloudTrack.getReleaseSdiId();
            mImageUrl = cloudTrack.getImageUrl();
        }
        if (track instanceof SCMDeviceTrack) {
            final SCMDeviceTrack deviceTrack = (SCMDeviceTrack) track;
            mMediaStoreId = deviceTrack.getMediaStoreId();
            mMediaStoreReleaseId = deviceTrack.getMediaStoreReleaseId();
        }
        if (track instanceof SCMPlaylistUnknownTrack) {
            final SCMPlaylistUnknownTrack unknownTrack = (SCMPlaylistUnknownTrack) track;
            mTrackId = unknownTrack.getTrackId();
            mReleaseId = unknownTrack.getReleaseId();
        }
    }

    /**
     * Jackson uses this constructor to create the instance before it sets fields. Any key missing
     * from the JSON therefore keeps its field initialiser, such as -1.
     */
    private SDIPlaylistTrackBipolarValues() {
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them. A mismatch would put values
     * into the wrong fields.
     */
    private SDIPlaylistTrackBipolarValues(final Parcel in) {
        mTitle = in.readString();
        mArtist = in.readString();
        mVersion = in.readString();
        mReleaseTitle = in.readString();
        mReleaseArtist = in.readString();
        mReleaseVersion = in.readString();
        mSdiId = in.readLong();
        mReleaseSdiId = in.readLong();
        mImageUrl = in.readString();
        mMediaStoreId = in.readLong();
        mMediaStoreReleaseId = in.readLong();
        mTrackId = in.readString();
        mReleaseId = in.readString();
    }


//	Text

    /**
     * @return The values as the JSON text the playlist track row stores.
     */
    public static String serialize(@NonNull final SDIPlaylistTrackBipolarValues values) {
        try {
            // If static injection has not set sObjectMapper, this line throws a
            // NullPointerException.
            return sObjectMapper.writeValueAsString(values);
        } catch (final JsonProcessingException e) {
            // The checked exception is wrapped in an unchecked one, so callers never get null and
            // need no catch.
            throw new IllegalStateException(e);
        }
    }

    /**
     * @return The values of the JSON text a playlist track row stores, or null for text that is
     * not such JSON.
     */
    @Nullable
    public static SDIPlaylistTrackBipolarValues fromString(@NonNull final String value) {
        try {
            // JsonProcessingException is a subclass of IOException, so malformed text ends in the
            // catch below rather than escaping.
            return sObjectMapper.readValue(value, SDIPlaylistTrackBipolarValues.class);
        } catch (final IOException e) {
            // The whole stored text goes into the log with the error, and the caller gets null.
            JSALogUtil.logError("error reading cached track info: " + value, e);
            return null;
        }
    }


//	Values

    public String getTitle() {
        return mTitle;
    }

    public String getArtist() {
        return mArtist;
    }

    public String getVersion() {
        return mVersion;
    }

    public String getReleaseTitle() {
        return mReleaseTitle;
    }

    public String getReleaseArtist() {
        return mReleaseArtist;
    }

    public String getReleaseVersion() {
        return mReleaseVersion;
    }

    public long getSdiId() {
        return mSdiId;
    }

    public long getReleaseSdiId() {
        return mReleaseSdiId;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public long getMediaStoreId() {
        return mMediaStoreId;
    }

    public long getMediaStoreReleaseId() {
        return mMediaStoreReleaseId;
    }

    public String getTrackId() {
        return mTrackId;
    }

    public String getReleaseId() {
        return mReleaseId;
    }


//	Parcelable

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    /**
     * The order must match the parcel constructor's.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(mTitle);
        dest.writeString(mArtist);
        dest.writeString(mVersion);
        dest.writeString(mReleaseTitle);
        dest.writeString(mReleaseArtist);
        dest.writeString(mReleaseVersion);
        // Longs are written as they are, so the -1 "absent" marker survives the parcel round trip.
        dest.writeLong(mSdiId);
        dest.writeLong(mReleaseSdiId);
        dest.writeString(mImageUrl);
        dest.writeLong(mMediaStoreId);
        dest.writeLong(mMediaStoreReleaseId);
        dest.writeString(mTrackId);
        dest.writeString(mReleaseId);
    }
}
