package uk.co.braratra.commons.eo.server.playlist;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.net.HttpURLConnection;
import java.util.Collections;

import javax.inject.Inject;

import nz.co.jsadaggerhelper.android.job.JDHDaggerBackgroundJob;
import nz.co.jsalibrary.android.service.JSAStoppableProcess;
import nz.co.jsalibrary.android.tuple.JSATuple;

import org.simpleframework.xml.Serializer;

import uk.co.braratra.commons.module.core.SCMServerEndpoints;
import uk.co.braratra.commons.util.SCMServerUtil;

/**
 * Deletes one of a user's playlists on the server.
 */
public class SCMDeletePlaylistJob extends JDHDaggerBackgroundJob<SCMDeletePlaylistJob.Result> {

//	Constants

    private static final String ARG_ACCESS_TOKEN = "access_token";
    private static final String ARG_PLAYLIST_ID = "playlist_id";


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

    public SCMDeletePlaylistJob(@NonNull final Context context) {
        super(context);
    }

    /**
     * @param playlistId The playlist's external id.
     */
    public static Bundle createArguments(final SCMServerUtil.ServerAccessToken accessToken, final String playlistId) {
        final Bundle args = new Bundle();
        args.putSerializable(ARG_ACCESS_TOKEN, accessToken);
        args.putString(ARG_PLAYLIST_ID, playlistId);
        return args;
    }


//	Job methods

    @Override
    public Result runJob(@Nullable final Bundle args, @Nullable final JSAStoppableProcess stopToken) throws Exception {
        final SCMServerUtil.ServerAccessToken accessToken = (SCMServerUtil.ServerAccessToken) args.getSerializable(ARG_ACCESS_TOKEN);

        final String url = SCMServerUtil.createSignedUrl("DELETE", mServerEndpoints.getPlaylistUrl(args.getString(ARG_PLAYLIST_ID)), Collections.<JSATuple<String, String>>emptyList(), mOauthConsumer.getCredentials(), accessToken);
        final SCMServerUtil.XmlResponse response = mSerializer.read(SCMServerUtil.XmlResponse.class, SCMServerUtil.executeRequest(mRequestQueue, Request.Method.DELETE, url, null));

        return new Result(response.isOk() ? ResultCode.SUCCESS : ResultCode.FAILURE_UNKNOWN);
    }

    @Override
    public Result onJobError(@Nullable final Bundle args, @NonNull final Exception exception, @Nullable final JSAStoppableProcess stopToken) {
        return new Result(ResultCode.fromException(exception));
    }


//	Result

    /**
     * Class to represent a result from {@link SCMDeletePlaylistJob}.
     */
    public static final class Result {

        /** The server response code. */
        private final int code;

        /**
         * The constructor is private, so results cannot be created outside this class.
         */
        private Result(int code) {
            this.code = code;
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
         * Query whether the request was successful.
         *
         * @return True if successful, otherwise false.
         */
        public boolean isSuccess() {
            // Uses the delete job's wider check, so 202 and 203 responses also count as success here.
            return SCMDeletePlaylistJob.ResultCode.isSuccessCode(code);
        }
    }

    /**
     * Extension on {@link uk.co.braratra.commons.util.SCMServerUtil.GenericNetworkResultCode} that
     * also accepts the accepted and non-authoritative codes as success.
     */
    public static final class ResultCode extends SCMServerUtil.GenericNetworkResultCode {

        /**
         * Query whether a result code is a success.
         *
         * @param code The result code to query on.
         * @return True if successful, otherwise false.
         */
        public static boolean isSuccessCode(int code) {
            // Adds 202 (accepted) and 203 (non-authoritative) to whatever the base isSuccessful
            // accepts, so either code counts as success even if the base check rejects it.
            return isSuccessful(code) || code == HttpURLConnection.HTTP_ACCEPTED || code == HttpURLConnection.HTTP_NOT_AUTHORITATIVE;
        }
    }
}
