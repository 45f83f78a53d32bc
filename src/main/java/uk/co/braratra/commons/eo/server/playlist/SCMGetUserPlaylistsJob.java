/*
 * Lists the user's playlists, following the same path as SCMGetPlaylistJob. It signs a GET url
 * with the token from its bundle, sends it through the Volley queue, and parses the body. The body
 * is an object whose "playlists" array holds SCMGetPlaylistJob.JsonPlaylist entries, and each
 * entry is wrapped in an SCMServerPlaylist in order. On an exception the result carries a code and
 * a null list.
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

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import nz.co.jsadaggerhelper.android.job.JDHDaggerBackgroundJob;
import nz.co.jsalibrary.android.service.JSAStoppableProcess;
import nz.co.jsalibrary.android.tuple.JSATuple;
import nz.co.jsalibrary.android.util.JSAArrayUtil;

import uk.co.braratra.commons.module.core.SCMServerEndpoints;
import uk.co.braratra.commons.server.object.SCMServerPlaylist;
import uk.co.braratra.commons.util.SCMServerUtil;

/**
 * Lists a user's playlists on the server, without their tracks. This is how a playlist added by
 * {@link SCMAddPlaylistJob} is found with the external id the server gave it.
 */
public class SCMGetUserPlaylistsJob extends JDHDaggerBackgroundJob<SCMGetUserPlaylistsJob.Result> {

//	Constants

    private static final String ARG_ACCESS_TOKEN = "access_token";


//	Injected

    @Inject
    SCMServerEndpoints mServerEndpoints;

    @Inject
    RequestQueue mRequestQueue;

    /**
     * Injected per instance, unlike the static mapper in SCMGetPlaylistJob.
     */
    @Inject
    ObjectMapper mObjectMapper;

    @Inject
    SCMServerUtil.OauthConsumer mOauthConsumer;


//	Lifecycle

    public SCMGetUserPlaylistsJob(@NonNull final Context context) {
        super(context);
    }

    /**
     * Only the token is stored, because the endpoint url takes no argument; the signed token is
     * the only user-specific input.
     */
    public static Bundle createArguments(final SCMServerUtil.ServerAccessToken accessToken) {
        final Bundle args = new Bundle();
        args.putSerializable(ARG_ACCESS_TOKEN, accessToken);
        return args;
    }


//	Job methods

    @Override
    public Result runJob(@Nullable final Bundle args, @Nullable final JSAStoppableProcess stopToken) throws Exception {
        final SCMServerUtil.ServerAccessToken accessToken = (SCMServerUtil.ServerAccessToken) args.getSerializable(ARG_ACCESS_TOKEN);

        // The "GET" here and Request.Method.GET on the next line must stay in step. The empty list
        // adds no query pairs to sign.
        final String url = SCMServerUtil.createSignedUrl("GET", mServerEndpoints.getUserPlaylistsUrl(), Collections.<JSATuple<String, String>>emptyList(), mOauthConsumer.getCredentials(), accessToken);
        final JsonPlaylists response = mObjectMapper.readValue(SCMServerUtil.executeRequest(mRequestQueue, Request.Method.GET, url, null), JsonPlaylists.class);

        // Reuses SCMGetPlaylistJob.JsonPlaylist, so a field added there is read from both
        // responses. The wrapped list keeps the server's order.
        return new Result(ResultCode.SUCCESS, JSAArrayUtil.map(response.mPlaylists, new JSAArrayUtil.MapFunction<SCMGetPlaylistJob.JsonPlaylist, SCMServerPlaylist>() {
            @Override
            public SCMServerPlaylist map(final SCMGetPlaylistJob.JsonPlaylist playlist) {
                return new SCMServerPlaylist(playlist);
            }
        }));
    }

    @Override
    public Result onJobError(@Nullable final Bundle args, @NonNull final Exception exception, @Nullable final JSAStoppableProcess stopToken) {
        // The list is null on this path, so check isSuccess before getPlaylists.
        return new Result(ResultCode.fromException(exception), null);
    }


//	Result

    public static final class Result {

        /**
         * Unlike SCMGetPlaylistJob.Result, this class exposes the code only through isSuccess.
         */
        private final int code;
        private final List<SCMServerPlaylist> playlists;

        private Result(final int code, final List<SCMServerPlaylist> playlists) {
            this.code = code;
            this.playlists = playlists;
        }

        /**
         * @return The playlists, or null when the request failed.
         */
        public List<SCMServerPlaylist> getPlaylists() {
            return playlists;
        }

        public boolean isSuccess() {
            return ResultCode.isSuccessful(code);
        }
    }

    /**
     * Inherits SUCCESS, fromException and isSuccessful unchanged from GenericNetworkResultCode.
     */
    public static final class ResultCode extends SCMServerUtil.GenericNetworkResultCode {

    }


//	JSON

    private static final class JsonPlaylists {

        /**
         * Maps the top-level "playlists" key; if the response lacks it, the field stays null.
         */
        @JsonProperty("playlists")
        private List<SCMGetPlaylistJob.JsonPlaylist> mPlaylists;
    }
}
