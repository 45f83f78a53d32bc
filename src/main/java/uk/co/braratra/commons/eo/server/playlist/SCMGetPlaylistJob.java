/*
 * Fetches one playlist with its tracks. The caller puts an access token and a playlist id into a
 * Bundle with createArguments, and runJob reads them back by the same keys. It signs a GET url for
 * that playlist and sends it through the injected Volley queue via SCMServerUtil.executeRequest,
 * then parses the JSON body with Jackson into JsonPlaylist. The parsed object is wrapped in an
 * SCMServerPlaylist, which reads it through the Composition interface; tracks become concrete
 * objects only when getTracks is called. onJobError turns an exception into a result code with no
 * playlist, and SCMGetUserPlaylistsJob reuses JsonPlaylist for its list entries.
 */
package uk.co.braratra.commons.eo.server.playlist;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import nz.co.jsadaggerhelper.android.job.JDHDaggerBackgroundJob;
import nz.co.jsalibrary.android.service.JSAStoppableProcess;
import nz.co.jsalibrary.android.tuple.JSATuple;
import nz.co.jsalibrary.android.util.JSAArrayUtil;
import nz.co.jsalibrary.android.util.JSAStringUtil;

import uk.co.braratra.commons.model.object.playlist.SCMPlaylist;
import uk.co.braratra.commons.module.core.SCMServerEndpoints;
import uk.co.braratra.commons.server.object.SCMServerPlaylist;
import uk.co.braratra.commons.server.object.SCMServerPlaylistCloudTrack;
import uk.co.braratra.commons.server.object.SCMServerPlaylistDeviceTrack;
import uk.co.braratra.commons.server.object.SCMServerPlaylistTrack;
import uk.co.braratra.commons.server.object.SCMServerPlaylistUnknownTrack;
import uk.co.braratra.commons.util.SCMServerUtil;

/**
 * Gets one of a user's playlists, with its tracks, from the server.
 */
public class SCMGetPlaylistJob extends JDHDaggerBackgroundJob<SCMGetPlaylistJob.Result> {

//	Constants

    private static final String ARG_ACCESS_TOKEN = "access_token";
    /**
     * The two keys are shared by createArguments and runJob. If one side is renamed, Bundle
     * lookups return null instead of failing loudly.
     */
    private static final String ARG_PLAYLIST_ID = "playlist_id";


//	Injected

    @Inject
    SCMServerEndpoints mServerEndpoints;

    /**
     * SCMServerUtil.executeRequest sends the signed request through this queue and hands back the
     * response body that runJob parses.
     */
    @Inject
    RequestQueue mRequestQueue;

    /**
     * Injected statically: SCMCoreModule lists this job among its static injections.
     */
    @Inject
    static ObjectMapper sObjectMapper;

    /**
     * Supplies the consumer credentials that createSignedUrl combines with the user's access token
     * to sign the url.
     */
    @Inject
    SCMServerUtil.OauthConsumer mOauthConsumer;


//	Lifecycle

    public SCMGetPlaylistJob(@NonNull final Context context) {
        super(context);
    }

    /**
     * @param playlistId The playlist's external id.
     */
    public static Bundle createArguments(final SCMServerUtil.ServerAccessToken accessToken, final String playlistId) {
        final Bundle args = new Bundle();
        // The token travels as a Serializable, so runJob must cast it back to the same type it was
        // stored as.
        args.putSerializable(ARG_ACCESS_TOKEN, accessToken);
        args.putString(ARG_PLAYLIST_ID, playlistId);
        return args;
    }


//	Job methods

    @Override
    public Result runJob(@Nullable final Bundle args, @Nullable final JSAStoppableProcess stopToken) throws Exception {
        // Reads back the token that createArguments stored; the cast matches the type put under
        // ARG_ACCESS_TOKEN.
        final SCMServerUtil.ServerAccessToken accessToken = (SCMServerUtil.ServerAccessToken) args.getSerializable(ARG_ACCESS_TOKEN);

        // An empty parameter list means only the endpoint url is signed, with no extra query
        // pairs. The "GET" given here and Request.Method.GET on the next line describe the same
        // request, so change them together.
        final String url = SCMServerUtil.createSignedUrl("GET", mServerEndpoints.getPlaylistUrl(args.getString(ARG_PLAYLIST_ID)), Collections.<JSATuple<String, String>>emptyList(), mOauthConsumer.getCredentials(), accessToken);
        // sObjectMapper is static, so it must be set by the static injection before any job runs;
        // until then this line fails with a NullPointerException. Malformed JSON makes Jackson
        // throw, and that exception leaves runJob.
        final JsonPlaylist playlist = sObjectMapper.readValue(SCMServerUtil.executeRequest(mRequestQueue, Request.Method.GET, url, null), JsonPlaylist.class);

        // SCMServerPlaylist reads the parsed playlist through its Composition getters, so the JSON
        // fields below feed the model directly.
        return new Result(ResultCode.SUCCESS, new SCMServerPlaylist(playlist));
    }

    @Override
    public Result onJobError(@Nullable final Bundle args, @NonNull final Exception exception, @Nullable final JSAStoppableProcess stopToken) {
        // The exception is turned into a network result code and no playlist is returned, so
        // getPlaylist gives null on this path.
        return new Result(ResultCode.fromException(exception), null);
    }


//	Result

    public static final class Result {

        /**
         * Holds one of the ResultCode values; isSuccess interprets it, and getCode exposes the raw
         * value.
         */
        private final int code;
        private final SCMServerPlaylist playlist;

        private Result(final int code, final SCMServerPlaylist playlist) {
            this.code = code;
            this.playlist = playlist;
        }

        public int getCode() {
            return code;
        }

        /**
         * @return The playlist, or null when the request failed.
         */
        public SCMServerPlaylist getPlaylist() {
            return playlist;
        }

        /**
         * Check this before using getPlaylist, which is null on the error path.
         */
        public boolean isSuccess() {
            return ResultCode.isSuccessful(code);
        }
    }

    /**
     * Adds nothing of its own: SUCCESS, fromException and isSuccessful come from
     * GenericNetworkResultCode and are reached through this name.
     */
    public static final class ResultCode extends SCMServerUtil.GenericNetworkResultCode {

    }


//	JSON

    /**
     * A playlist as the server gives it; the playlist lists leave out the tracks.
     */
    static final class JsonPlaylist implements SCMServerPlaylist.Composition {

        /**
         * Jackson fills these private fields directly from the quoted JSON keys, so no setters are
         * needed. Renaming a key string changes which server field is read.
         */
        @JsonProperty("id")
        private String mExternalId;

        @JsonProperty("name")
        private String mName;

        @JsonProperty("image")
        private String mImageUrl;

        @JsonProperty("userId")
        private Long mUserId;

        /**
         * A primitive int, so a missing trackCount key leaves 0. The boxed Long and Float fields
         * stay null instead.
         */
        @JsonProperty("trackCount")
        private int mTrackCount;

        @JsonProperty("visibility")
        private String mVisibility;

        /**
         * Stays null when the response has no tracks key.
         */
        @JsonProperty("tracks")
        private List<JsonPlaylistTrack> mTracks;

        /**
         * Jackson builds this Calendar from the JSON value using the injected mapper's date
         * settings.
         */
        @JsonProperty("lastUpdated")
        private Calendar mLastModifiedTimestamp;

        /**
         * Boxed Float, so an absent position stays null, as getUserPosition allows.
         */
        @JsonProperty("position")
        private Float mUserPosition;

        @NonNull
        @Override
        public String getExternalId() {
            return mExternalId;
        }

        @NonNull
        @Override
        public String getName() {
            return mName;
        }

        @Nullable
        @Override
        public String getImageUrl() {
            return mImageUrl;
        }

        @Nullable
        @Override
        public Long getUserId() {
            return mUserId;
        }

        @Override
        public int getTrackCount() {
            return mTrackCount;
        }

        @NonNull
        @Override
        public SCMPlaylist.PlaylistVisibility getVisibility() {
            // The text is converted on every call rather than at parse time. How the text maps to
            // a constant is decided by JSAStringUtil.stringToEnum.
            return JSAStringUtil.stringToEnum(mVisibility, SCMPlaylist.PlaylistVisibility.class);
        }

        @Nullable
        @Override
        public List<SCMServerPlaylistTrack> getTracks() {
            // Each call runs toTrack again, and toTrack always creates new track objects. Keep the
            // returned list rather than calling this repeatedly if object identity matters.
            return JSAArrayUtil.map(mTracks, new JSAArrayUtil.MapFunction<JsonPlaylistTrack, SCMServerPlaylistTrack>() {
                @Override
                public SCMServerPlaylistTrack map(final JsonPlaylistTrack track) {
                    return track.toTrack();
                }
            });
        }

        @NonNull
        @Override
        public Calendar getLastModifiedTimestamp() {
            return mLastModifiedTimestamp;
        }

        @Nullable
        @Override
        public Float getUserPosition() {
            return mUserPosition;
        }
    }

    /**
     * A playlist track as the server gives it; its type ("cloud", "device" or "unknown") says
     * which of the ids it holds.
     */
    static final class JsonPlaylistTrack implements SCMServerPlaylistCloudTrack.Composition, SCMServerPlaylistDeviceTrack.Composition, SCMServerPlaylistUnknownTrack.Composition {

        /**
         * One class serves all three track kinds. Which of its fields carry data depends on the
         * entry's type.
         */
        @JsonProperty("id")
        private String mExternalId;

        @JsonProperty("playlistId")
        private String mPlaylistExternalId;

        @JsonProperty("type")
        private String mType;

        @JsonProperty("source")
        private String mSource;

        @JsonProperty("trackId")
        private String mTrackId;

        @JsonProperty("releaseId")
        private String mReleaseId;

        @JsonProperty("trackTitle")
        private String mTitle;

        @JsonProperty("trackArtist")
        private String mArtist;

        @JsonProperty("trackVersion")
        private String mVersion;

        @JsonProperty("releaseTitle")
        private String mReleaseTitle;

        @JsonProperty("releaseArtist")
        private String mReleaseArtist;

        @JsonProperty("releaseVersion")
        private String mReleaseVersion;

        @JsonProperty("image")
        private String mImageUrl;

        @JsonProperty("deviceId")
        private String mDeviceId;

        /**
         * Primitive longs, so for an entry without these keys (such as a cloud entry) they read as
         * 0.
         */
        @JsonProperty("mediaStoreId")
        private long mMediaStoreId;

        @JsonProperty("mediaStoreReleaseId")
        private long mMediaStoreReleaseId;

        /**
         * The comparison is exact and null-safe: "cloud" gives a cloud track and "device" a device
         * track. Anything else, including null or "Cloud", falls through to an unknown track.
         */
        SCMServerPlaylistTrack toTrack() {
            if ("cloud".equals(mType)) {
                return new SCMServerPlaylistCloudTrack(this);
            }
            if ("device".equals(mType)) {
                return new SCMServerPlaylistDeviceTrack(this);
            }
            return new SCMServerPlaylistUnknownTrack(this);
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
        public long getSdiId() {
            // The shop id arrives as a string and is parsed on each call, e.g. "12345" becomes
            // 12345L. A null or non-numeric id throws NumberFormatException.
            return Long.parseLong(mTrackId);
        }

        @Override
        public long getReleaseSdiId() {
            return Long.parseLong(mReleaseId);
        }

        @Override
        public String getSource() {
            return mSource;
        }

        @Override
        public String getId() {
            // This is the same trackId field as getSdiId, but returned unparsed, so it also works
            // for ids that are not numbers.
            return mTrackId;
        }

        @Override
        public String getReleaseId() {
            // This is the raw releaseId string, the same field that getReleaseSdiId parses.
            return mReleaseId;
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

        @Override
        public String getImageUrl() {
            return mImageUrl;
        }

        @Override
        public String getDeviceId() {
            return mDeviceId;
        }

        @Override
        public long getMediaStoreId() {
            return mMediaStoreId;
        }

        @Override
        public long getMediaStoreReleaseId() {
            return mMediaStoreReleaseId;
        }
    }
}
