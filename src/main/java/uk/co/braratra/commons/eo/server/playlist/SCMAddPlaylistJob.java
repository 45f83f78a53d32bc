package uk.co.braratra.commons.eo.server.playlist;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import nz.co.jsadaggerhelper.android.job.JDHDaggerBackgroundJob;
import nz.co.jsalibrary.android.service.JSAStoppableProcess;
import nz.co.jsalibrary.android.tuple.JSATuple;
import nz.co.jsalibrary.android.util.JSAArrayUtil;
import nz.co.jsalibrary.android.util.JSAStringUtil;

import uk.co.braratra.commons.model.object.playlist.SCMPlaylist;
import uk.co.braratra.commons.model.object.playlist.SCMPlaylistCloudTrack;
import uk.co.braratra.commons.model.object.playlist.SCMPlaylistDeviceTrack;
import uk.co.braratra.commons.model.object.playlist.SCMPlaylistTrack;
import uk.co.braratra.commons.model.object.playlist.SCMPlaylistUnknownTrack;
import uk.co.braratra.commons.module.core.SCMServerEndpoints;
import uk.co.braratra.commons.util.SCMServerUtil;

/**
 * Adds a playlist, with its tracks, to a user's playlists on the server. The server gives the
 * playlist its external id.
 */
public class SCMAddPlaylistJob extends JDHDaggerBackgroundJob<SCMAddPlaylistJob.Result> {

//	Constants

    private static final String ARG_ACCESS_TOKEN = "access_token";
    private static final String ARG_NAME = "name";
    private static final String ARG_VISIBILITY = "visibility";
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

    public SCMAddPlaylistJob(@NonNull final Context context) {
        super(context);
    }

    public static Bundle createArguments(final SCMServerUtil.ServerAccessToken accessToken, final String name, final SCMPlaylist.PlaylistVisibility visibility, final List<? extends SCMPlaylistTrack> tracks) {
        final Bundle args = new Bundle();
        args.putSerializable(ARG_ACCESS_TOKEN, accessToken);
        args.putString(ARG_NAME, name);
        args.putString(ARG_VISIBILITY, JSAStringUtil.enumToString(visibility));
        args.putParcelableArrayList(ARG_TRACKS, SCMAddPlaylistTracksJob.toParcelableTracks(tracks));
        return args;
    }


//	Job methods

    @Override
    public Result runJob(@Nullable final Bundle args, @Nullable final JSAStoppableProcess stopToken) throws Exception {
        final SCMServerUtil.ServerAccessToken accessToken = (SCMServerUtil.ServerAccessToken) args.getSerializable(ARG_ACCESS_TOKEN);
        final List<SCMPlaylistTrack> tracks = args.getParcelableArrayList(ARG_TRACKS);

        final String url = SCMServerUtil.createSignedUrl("POST", mServerEndpoints.getUserPlaylistsUrl(), Collections.<JSATuple<String, String>>emptyList(), mOauthConsumer.getCredentials(), accessToken);
        SCMServerUtil.executeRequest(mRequestQueue, Request.Method.POST, url, mObjectMapper.writeValueAsString(new JsonRequest(args.getString(ARG_NAME), args.getString(ARG_VISIBILITY), tracks)));

        return new Result(ResultCode.SUCCESS);
    }

    @Override
    public Result onJobError(@Nullable final Bundle args, @NonNull final Exception exception, @Nullable final JSAStoppableProcess stopToken) {
        return new Result(ResultCode.fromException(exception), exception.getMessage());
    }


//	Result

    /**
     * Class to represent a result from {@link SCMAddPlaylistJob}.
     */
    public static final class Result {

        /** The server response code. */
        private final int code;

        /** The error message. */
        private final String message;

        /**
         * Both constructors are private, so code outside this class can read results but never create
         * them.
         */
        private Result(int code, String message) {
            this.code = code;
            this.message = message;
        }

        /**
         * The message is null when only a code is given.
         */
        private Result(int code) {
            this(code, null);
        }

        /**
         * The server response code.
         *
         * @return The code as an int.
         */
        public int getCode() {
            return code;
        }

        /**
         * Any message associated with the request.
         *
         * @return The message, or null if none was given.
         */
        public String getMessage() {
            return message;
        }

        /**
         * Query whether the request was successful.
         *
         * @return True if successful, otherwise false.
         */
        public boolean isSuccess() {
            // Success depends on the code alone, and a message may be set either way.
            return SCMAddPlaylistJob.ResultCode.isSuccessful(code);
        }
    }

    /**
     * Result codes of {@link SCMAddPlaylistJob}, as given by
     * {@link uk.co.braratra.commons.util.SCMServerUtil.GenericNetworkResultCode}.
     */
    public static final class ResultCode
            extends SCMServerUtil.GenericNetworkResultCode {
    }


//	JSON

    /**
     * The body of an add-playlist request.
     */
    static final class JsonRequest {

        @JsonProperty("name")
        final String name;

        @JsonProperty("visibility")
        final String visibility;

        @JsonProperty("tracks")
        final List<SCMAddPlaylistTracksJob.JsonPlaylistTrack> tracks;

        JsonRequest(final String name, final String visibility, final List<SCMPlaylistTrack> tracks) {
            this.name = name;
            this.visibility = visibility;
            this.tracks = JSAArrayUtil.map(tracks, new JSAArrayUtil.MapFunction<SCMPlaylistTrack, SCMAddPlaylistTracksJob.JsonPlaylistTrack>() {
                /**
                 * Converts a playlist track to its json form.
                 *
                 * @param track The track to convert.
                 * @return Json playlist track.
                 */
                @Override
                public SCMAddPlaylistTracksJob.JsonPlaylistTrack map(SCMPlaylistTrack track) {
                    // Cloud tracks are checked before device tracks. A track that is neither, including null,
                    // falls through to the unknown-track branch.
                    if (track instanceof SCMPlaylistCloudTrack) {
                        return new SCMAddPlaylistTracksJob.JsonPlaylistCloudTrack(((SCMPlaylistCloudTrack) track));
                    }
                    if (track instanceof SCMPlaylistDeviceTrack) {
                        return new SCMAddPlaylistTracksJob.JsonPlaylistDeviceTrack(((SCMPlaylistDeviceTrack) track));
                    }
                    // This cast throws ClassCastException for any other SCMPlaylistTrack subtype.
                    return new SCMAddPlaylistTracksJob.JsonPlaylistUnknownTrack(((SCMPlaylistUnknownTrack) track));
                }
            });
        }
    }
}
