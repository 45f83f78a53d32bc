package uk.co.braratra.commons.eo.server.playlist;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.util.Collections;

import javax.inject.Inject;

import nz.co.jsadaggerhelper.android.job.JDHDaggerBackgroundJob;
import nz.co.jsalibrary.android.service.JSAStoppableProcess;
import nz.co.jsalibrary.android.tuple.JSATuple;

import org.simpleframework.xml.Serializer;

import uk.co.braratra.commons.module.core.SCMServerEndpoints;
import uk.co.braratra.commons.util.SCMServerUtil;

/**
 * Deletes one track from a user's playlist on the server.
 */
public class SCMDeletePlaylistTrackJob extends JDHDaggerBackgroundJob<SCMDeletePlaylistTrackJob.Result> {

//	Constants

    private static final String ARG_ACCESS_TOKEN = "access_token";
    private static final String ARG_PLAYLIST_ID = "playlist_id";
    private static final String ARG_PLAYLIST_TRACK_ID = "playlist_track_id";


//	Injected

    @Inject
    SCMServerEndpoints mServerEndpoints;

    @Inject
    RequestQueue mRequestQueue;

    @Inject
    SCMServerUtil.OauthConsumer mOauthConsumer;

    @Inject
    Serializer mSerializer;


//	Lifecycle

    public SCMDeletePlaylistTrackJob(@NonNull final Context context) {
        super(context);
    }

    /**
     * @param playlistId The playlist's external id.
     * @param playlistTrackId The external id of the playlist's track.
     */
    public static Bundle createArguments(final SCMServerUtil.ServerAccessToken accessToken, final String playlistId, final String playlistTrackId) {
        final Bundle args = new Bundle();
        args.putSerializable(ARG_ACCESS_TOKEN, accessToken);
        args.putString(ARG_PLAYLIST_ID, playlistId);
        args.putString(ARG_PLAYLIST_TRACK_ID, playlistTrackId);
        return args;
    }


//	Job methods

    @Override
    public Result runJob(@Nullable final Bundle args, @Nullable final JSAStoppableProcess stopToken) throws Exception {
        final SCMServerUtil.ServerAccessToken accessToken = (SCMServerUtil.ServerAccessToken) args.getSerializable(ARG_ACCESS_TOKEN);

        final String url = SCMServerUtil.createSignedUrl("DELETE", mServerEndpoints.getPlaylistTrackUrl(args.getString(ARG_PLAYLIST_ID), args.getString(ARG_PLAYLIST_TRACK_ID)), Collections.<JSATuple<String, String>>emptyList(), mOauthConsumer.getCredentials(), accessToken);
        final SCMServerUtil.XmlResponse response = mSerializer.read(SCMServerUtil.XmlResponse.class, SCMServerUtil.executeRequest(mRequestQueue, Request.Method.DELETE, url, null));

        return new Result(response.isOk() ? ResultCode.SUCCESS : ResultCode.FAILURE_UNKNOWN);
    }

    @Override
    public Result onJobError(@Nullable final Bundle args, @NonNull final Exception exception, @Nullable final JSAStoppableProcess stopToken) {
        return new Result(ResultCode.fromException(exception));
    }


//	Result

    /**
     * Class to represent a result from {@link SCMDeletePlaylistTrackJob}.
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
            // Uses ResultCode.isSuccessful, unlike the delete-playlist result, which uses
            // isSuccessCode.
            return SCMDeletePlaylistTrackJob.ResultCode.isSuccessful(code);
        }
    }

    public static final class ResultCode extends SCMServerUtil.GenericNetworkResultCode {

    }
}
