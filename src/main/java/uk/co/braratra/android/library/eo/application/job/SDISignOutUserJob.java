/*
 * A background job whose runJob silences playback, the play queue and every stream the stream
 * service lists, then calls signOutOnServer to post a signed request, and only after that wipes
 * the database and the model's data before notifying listeners. The server call's outcome becomes
 * the job's Boolean. Any exception thrown outside signOutOnServer reaches onJobError, which logs
 * it and answers false. runJob relies on the four injected fields being set, and on a Bundle built
 * by createBundle.
 */
package uk.co.braratra.android.library.eo.application.job;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import nz.co.jsadaggerhelper.android.job.JDHDaggerBackgroundJob;
import nz.co.jsalibrary.android.service.JSAStoppableProcess;
import nz.co.jsalibrary.android.tuple.JSATuple;
import nz.co.jsalibrary.android.util.JSALogUtil;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.eo.SDIDbHelper;
import uk.co.braratra.android.library.service.SDIPlayerServiceLauncher;
import uk.co.braratra.android.library.stream.SDIStreamService;
import uk.co.braratra.android.library.util.SDIServerUtil;
import uk.co.braratra.commons.module.core.SCMServerConfig;
import uk.co.braratra.commons.util.SCMServerUtil;

/**
 * Signs the user out: stops what plays and streams, tells the server (signed with the user's
 * token, which it then forgets), and forgets the user and their data on the device: the
 * database's tables and the models' user, cached and download data. The device's part is done
 * whether or not the server could be told.
 */
public class SDISignOutUserJob extends JDHDaggerBackgroundJob<Boolean> {

    /**
     * The default API base plus the path; it is passed through SCMServerConfig.resolveUrl before
     * signing.
     */
    private static final String SIGN_OUT_URL = SCMServerConfig.DEFAULT_API_URL + "/user/signout";

    /**
     * Left out of the bundle when no id was given; signOutOnServer then sends no userId parameter.
     */
    private static final String EXTRA_USER_ID = "extra_user_id";
    private static final String EXTRA_USER_NAME = "extra_user_name";

    @Inject
    SDIApplicationModel mModel;

    @Inject
    SDIPlayerServiceLauncher mPlayerServiceLauncher;

    @Inject
    SDIDbHelper mDbHelper;

    @Inject
    SDIStreamService mStreamService;

    public SDISignOutUserJob(final Context context) {
        super(context);
    }

    /**
     * @param userId   The user's id, or null when not known.
     * @param userName The user's name.
     */
    public static Bundle createBundle(@Nullable final Long userId, @NonNull final String userName) {
        final Bundle bundle = new Bundle();
        if (userId != null) {
            bundle.putLong(EXTRA_USER_ID, userId);
        }
        bundle.putString(EXTRA_USER_NAME, userName);
        return bundle;
    }

    /**
     * @return Whether the server took the sign out.
     */
    @Override
    public Boolean runJob(final Bundle args, final JSAStoppableProcess stopToken) throws Exception {
        // nothing of the user's plays or streams any more
        mPlayerServiceLauncher.stopPlayer();
        mPlayerServiceLauncher.clearPlayQueue();
        for (final SDIStreamService.Streamable streamable : mStreamService.getStreamables()) {
            streamable.stop();
        }

        // It reads the access token from mModel, so it must come before the clearing steps below.
        final boolean signedOut = signOutOnServer(args);

        // The local wipe runs whether signedOut is true or false; an exception here skips the
        // remaining clears and goes to onJobError.
        mDbHelper.clearDatabase(mDbHelper.getWritableDatabase(), false);
        mModel.clearUserData();
        mModel.clearCachedData();
        mModel.clearDownloadData();
        // Listeners are told only after all four clears have returned.
        mModel.notifyDataCleared();
        return signedOut;
    }

    private boolean signOutOnServer(final Bundle args) {
        final JSATuple<String, String> userToken = mModel.getUserAccessToken();
        // Without a token, or without its key part, the server is not contacted and the job
        // reports false, though the local data is still cleared.
        if (userToken == null || userToken.getFirst() == null) {
            return false;
        }
        try {
            final List<JSATuple<String, String>> parameters = new ArrayList<JSATuple<String, String>>();
            if (args.containsKey(EXTRA_USER_ID)) {
                // Example: an id of 42 goes out as the string "42".
                parameters.add(new JSATuple<String, String>("userId", Long.toString(args.getLong(EXTRA_USER_ID))));
            }
            parameters.add(new JSATuple<String, String>("username", args.getString(EXTRA_USER_NAME)));
            // A null secret becomes an empty string so the token can still be built for signing.
            final SCMServerUtil.ServerAccessToken accessToken = new SCMServerUtil.ServerAccessToken(userToken.getFirst(), userToken.getSecond() != null ? userToken.getSecond() : "");
            // The POST is sent with no body, so the parameters reach the server only through what
            // createSignedUrl builds.
            final String url = SCMServerUtil.createSignedUrl("POST", SCMServerConfig.resolveUrl(SIGN_OUT_URL), parameters, SDIApplication.getOAuthConsumerCredentials(), accessToken);
            final HttpClient httpClient = SDIServerUtil.createHttpClient();
            try {
                final HttpResponse response = httpClient.execute(new HttpPost(url));
                final int status = response.getStatusLine().getStatusCode();
                if (response.getEntity() != null) {
                    // The body is consumed before the connection manager is shut down.
                    response.getEntity().consumeContent();
                }
                // Only 200 counts; any other status, e.g. 401, gives false without throwing.
                return status == 200;
            } finally {
                // Runs after every attempt, including one where execute throws, so each call's
                // client is shut down.
                httpClient.getConnectionManager().shutdown();
            }
        } catch (Exception e) {
            // Network and signing failures are swallowed here so runJob still goes on to clear
            // local data.
            JSALogUtil.logError("error signing out on the server", e);
            return false;
        }
    }

    @Override
    public Boolean onJobError(final Bundle args, final Exception exception, final JSAStoppableProcess stopToken) {
        // Reached only for errors outside signOutOnServer, e.g. while stopping streams or
        // clearing; the job then answers false even if the server took the sign out.
        JSALogUtil.logError("error in " + getClass().getSimpleName(), exception);
        return false;
    }
}
