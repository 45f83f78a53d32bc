package uk.co.braratra.commons.eo.server.playlist;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import nz.co.jsadaggerhelper.android.job.JDHDaggerBackgroundJob;
import nz.co.jsalibrary.android.service.JSAStoppableProcess;
import nz.co.jsalibrary.android.tuple.JSATuple;
import nz.co.jsalibrary.android.util.JSAArrayUtil;

import uk.co.braratra.commons.model.object.playlist.SCMPlaylistCloudTrack;
import uk.co.braratra.commons.model.object.playlist.SCMPlaylistDeviceTrack;
import uk.co.braratra.commons.model.object.playlist.SCMPlaylistTrack;
import uk.co.braratra.commons.model.object.playlist.SCMPlaylistUnknownTrack;
import uk.co.braratra.commons.model.proxy.playlist.SCMPlaylistCloudTrackProxy;
import uk.co.braratra.commons.model.proxy.playlist.SCMPlaylistDeviceTrackProxy;
import uk.co.braratra.commons.model.proxy.playlist.SCMPlaylistUnknownTrackProxy;
import uk.co.braratra.commons.module.core.SCMServerEndpoints;
import uk.co.braratra.commons.util.SCMServerUtil;

/**
 * Adds tracks to the end of a user's playlist on the server.
 */
public class SCMAddPlaylistTracksJob extends JDHDaggerBackgroundJob<SCMAddPlaylistTracksJob.Result> {

//	Constants

    private static final String ARG_ACCESS_TOKEN = "access_token";
    private static final String ARG_PLAYLIST_ID = "playlist_id";
    private static final String ARG_TRACKS = "tracks";


//	Injected

    @Inject
    SCMServerEndpoints mServerEndpoints;

    @Inject
    RequestQueue mRequestQueue;

    @Inject
    ObjectMapper mObjectMapper;

    @Inject
    SCMServerUtil.OauthConsumer mOauthConsumer;


//	Lifecycle

    public SCMAddPlaylistTracksJob(@NonNull final Context context) {
        super(context);
    }

    /**
     * @param playlistId The playlist's external id.
     */
    public static Bundle createArguments(final SCMServerUtil.ServerAccessToken accessToken, final String playlistId, final List<? extends SCMPlaylistTrack> tracks) {
        final Bundle args = new Bundle();
        args.putSerializable(ARG_ACCESS_TOKEN, accessToken);
        args.putString(ARG_PLAYLIST_ID, playlistId);
        args.putParcelableArrayList(ARG_TRACKS, toParcelableTracks(tracks));
        return args;
    }

    /**
     * Wraps each track in the proxy of its kind, so that whatever class a caller's tracks have,
     * the arguments hold only tracks that parcel as one of the three kinds.
     */
    static ArrayList<SCMPlaylistTrack> toParcelableTracks(final List<? extends SCMPlaylistTrack> tracks) {
        return new ArrayList<SCMPlaylistTrack>(JSAArrayUtil.map(tracks, new JSAArrayUtil.MapFunction<SCMPlaylistTrack, SCMPlaylistTrack>() {
            @Override
            public SCMPlaylistTrack map(final SCMPlaylistTrack track) {
                if (track instanceof SCMPlaylistCloudTrack) {
                    return new AnonymousPlaylistCloudTrackProxy((SCMPlaylistCloudTrack) track);
                }
                if (track instanceof SCMPlaylistDeviceTrack) {
                    return new AnonymousPlaylistDeviceTrackProxy((SCMPlaylistDeviceTrack) track);
                }
                return new AnonymousPlaylistUnknownTrackProxy((SCMPlaylistUnknownTrack) track);
            }
        }));
    }


//	Job methods

    @Override
    public Result runJob(@Nullable final Bundle args, @Nullable final JSAStoppableProcess stopToken) throws Exception {
        final SCMServerUtil.ServerAccessToken accessToken = (SCMServerUtil.ServerAccessToken) args.getSerializable(ARG_ACCESS_TOKEN);
        final List<SCMPlaylistTrack> tracks = args.getParcelableArrayList(ARG_TRACKS);

        final String url = SCMServerUtil.createSignedUrl("POST", mServerEndpoints.getPlaylistTracksUrl(args.getString(ARG_PLAYLIST_ID)), Collections.<JSATuple<String, String>>emptyList(), mOauthConsumer.getCredentials(), accessToken);
        SCMServerUtil.executeRequest(mRequestQueue, Request.Method.POST, url, mObjectMapper.writeValueAsString(new JsonRequest(tracks)));

        return new Result(ResultCode.SUCCESS);
    }

    @Override
    public Result onJobError(@Nullable final Bundle args, @NonNull final Exception exception, @Nullable final JSAStoppableProcess stopToken) {
        return new Result(ResultCode.fromException(exception));
    }


//	Result

    /**
     * Class to represent a result from {@link SCMAddPlaylistTracksJob}.
     */
    public static final class Result {

        /** The server response code. */
        private final int code;

        /**
         * Only the code is kept, and there is no getter, so callers can only ask whether it succeeded.
         */
        private Result(int code) {
            this.code = code;
        }

        /**
         * Query whether the request was successful.
         *
         * @return True if successful, otherwise false.
         */
        public boolean isSuccess() {
            // Uses ResultCode.isSuccessful, the same check as the add-playlist result.
            return SCMAddPlaylistTracksJob.ResultCode.isSuccessful(code);
        }
    }

    public static final class ResultCode extends SCMServerUtil.GenericNetworkResultCode {

    }


//	JSON

    /**
     * The body of an add-tracks request.
     */
    static final class JsonRequest {

        @JsonProperty("tracks")
        final List<JsonPlaylistTrack> tracks;

        JsonRequest(final List<SCMPlaylistTrack> tracks) {
            this.tracks = JSAArrayUtil.map(tracks, new JSAArrayUtil.MapFunction<SCMPlaylistTrack, SCMAddPlaylistTracksJob.JsonPlaylistTrack>() {
                /**
                 * Converts a playlist track to its json form.
                 *
                 * @param track The track to convert.
                 * @return Json playlist track.
                 */
                @Override
                public SCMAddPlaylistTracksJob.JsonPlaylistTrack map(SCMPlaylistTrack track) {
                    // Cloud is tested before device. Anything else, null included, reaches the unknown-track
                    // branch.
                    if (track instanceof SCMPlaylistCloudTrack) {
                        return new SCMAddPlaylistTracksJob.JsonPlaylistCloudTrack(((SCMPlaylistCloudTrack) track));
                    }
                    if (track instanceof SCMPlaylistDeviceTrack) {
                        return new SCMAddPlaylistTracksJob.JsonPlaylistDeviceTrack(((SCMPlaylistDeviceTrack) track));
                    }
                    // This cast throws ClassCastException for a track of any other SCMPlaylistTrack subtype.
                    return new SCMAddPlaylistTracksJob.JsonPlaylistUnknownTrack(((SCMPlaylistUnknownTrack) track));
                }
            });
        }
    }

    /**
     * A track as the server takes it: its kind ("cloud", "device" or "unknown"), its titles, and
     * the ids of its kind.
     */
    static class JsonPlaylistTrack {

        @JsonProperty("type")
        final String type;

        @JsonProperty("trackTitle")
        final String title;

        @JsonProperty("trackArtist")
        final String artist;

        @JsonProperty("trackVersion")
        final String version;

        @JsonProperty("releaseTitle")
        final String releaseTitle;

        @JsonProperty("releaseArtist")
        final String releaseArtist;

        @JsonProperty("releaseVersion")
        final String releaseVersion;

        JsonPlaylistTrack(final String type, final SCMPlaylistTrack track) {
            this.type = type;
            this.title = track.getTitle();
            this.artist = track.getArtist();
            this.version = track.getVersion();
            this.releaseTitle = track.getReleaseTitle();
            this.releaseArtist = track.getReleaseArtist();
            this.releaseVersion = track.getReleaseVersion();
        }
    }

    static final class JsonPlaylistCloudTrack extends JsonPlaylistTrack {

        @JsonProperty("trackId")
        final String trackId;

        @JsonProperty("releaseId")
        final String releaseId;

        @JsonProperty("image")
        final String imageUrl;

        JsonPlaylistCloudTrack(final SCMPlaylistCloudTrack track) {
            super("cloud", track);
            this.trackId = Long.toString(track.getSdiId());
            this.releaseId = Long.toString(track.getReleaseSdiId());
            this.imageUrl = track.getImageUrl();
        }
    }

    static final class JsonPlaylistDeviceTrack extends JsonPlaylistTrack {

        @JsonProperty("deviceId")
        final String deviceId;

        @JsonProperty("mediaStoreId")
        final long mediaStoreId;

        @JsonProperty("mediaStoreReleaseId")
        final long mediaStoreReleaseId;

        JsonPlaylistDeviceTrack(final SCMPlaylistDeviceTrack track) {
            super("device", track);
            this.deviceId = track.getDeviceId();
            this.mediaStoreId = track.getMediaStoreId();
            this.mediaStoreReleaseId = track.getMediaStoreReleaseId();
        }
    }

    static final class JsonPlaylistUnknownTrack extends JsonPlaylistTrack {

        @JsonProperty("source")
        final String source;

        @JsonProperty("trackId")
        final String trackId;

        @JsonProperty("releaseId")
        final String releaseId;

        JsonPlaylistUnknownTrack(final SCMPlaylistUnknownTrack track) {
            super("unknown", track);
            this.source = track.getSource();
            this.trackId = track.getTrackId();
            this.releaseId = track.getReleaseId();
        }
    }


//	Proxies

    /**
     * Anonymous extension of {@link SCMPlaylistCloudTrackProxy}.
     *
     * @see SCMPlaylistCloudTrackProxy
     */
    static final class AnonymousPlaylistCloudTrackProxy extends SCMPlaylistCloudTrackProxy {

        /** CREATOR. */
        public static Parcelable.Creator<AnonymousPlaylistCloudTrackProxy> CREATOR = new Parcelable.Creator<AnonymousPlaylistCloudTrackProxy>() {
            @Override
            public AnonymousPlaylistCloudTrackProxy createFromParcel(Parcel source) {
                // The parcel must hold the wrapped cloud track as one parcelable, read with that
                // class's loader. Any other type makes the cast throw ClassCastException.
                return new AnonymousPlaylistCloudTrackProxy(((SCMPlaylistCloudTrack) source.readParcelable(SCMPlaylistCloudTrack.class.getClassLoader())));
            }

            @Override
            public AnonymousPlaylistCloudTrackProxy[] newArray(int size) {
                return new AnonymousPlaylistCloudTrackProxy[size];
            }
        };

        public AnonymousPlaylistCloudTrackProxy(SCMPlaylistCloudTrack object) {
            super(object);
        }

        @Override
        public String getExtraInfo() {
            // Always null, so this proxy never adds extra info to the wrapped track.
            return null;
        }
    }

    /**
     * Anonymous extension of {@link SCMPlaylistDeviceTrackProxy}.
     *
     * @see SCMPlaylistDeviceTrackProxy
     */
    static final class AnonymousPlaylistDeviceTrackProxy extends SCMPlaylistDeviceTrackProxy {

        /** CREATOR. */
        public static Parcelable.Creator<AnonymousPlaylistDeviceTrackProxy> CREATOR = new Parcelable.Creator<AnonymousPlaylistDeviceTrackProxy>() {
            @Override
            public AnonymousPlaylistDeviceTrackProxy createFromParcel(Parcel source) {
                // The parcel must hold the wrapped device track as one parcelable, read with that
                // class's loader. Any other type makes the cast throw ClassCastException.
                return new AnonymousPlaylistDeviceTrackProxy(((SCMPlaylistDeviceTrack) source.readParcelable(SCMPlaylistDeviceTrack.class.getClassLoader())));
            }

            @Override
            public AnonymousPlaylistDeviceTrackProxy[] newArray(int size) {
                return new AnonymousPlaylistDeviceTrackProxy[size];
            }
        };

        public AnonymousPlaylistDeviceTrackProxy(SCMPlaylistDeviceTrack object) {
            super(object);
        }

        @Override
        public String getExtraInfo() {
            // Always null, so this proxy never adds extra info to the wrapped track.
            return null;
        }
    }

    /**
     * Anonymous extension of {@link SCMPlaylistUnknownTrackProxy}.
     *
     * @see SCMPlaylistUnknownTrackProxy
     */
    static final class AnonymousPlaylistUnknownTrackProxy extends SCMPlaylistUnknownTrackProxy {

        /** CREATOR. */
        public static Parcelable.Creator<AnonymousPlaylistUnknownTrackProxy> CREATOR = new Parcelable.Creator<AnonymousPlaylistUnknownTrackProxy>() {
            @Override
            public AnonymousPlaylistUnknownTrackProxy createFromParcel(Parcel source) {
                // The parcel must hold the wrapped unknown track as one parcelable, read with that
                // class's loader. Any other type makes the cast throw ClassCastException.
                return new AnonymousPlaylistUnknownTrackProxy(((SCMPlaylistUnknownTrack) source.readParcelable(SCMPlaylistUnknownTrack.class.getClassLoader())));
            }

            @Override
            public AnonymousPlaylistUnknownTrackProxy[] newArray(int size) {
                return new AnonymousPlaylistUnknownTrackProxy[size];
            }
        };

        public AnonymousPlaylistUnknownTrackProxy(SCMPlaylistUnknownTrack object) {
            super(object);
        }

        @Override
        public String getExtraInfo() {
            // Always null, so this proxy never adds extra info to the wrapped track.
            return null;
        }
    }
}
