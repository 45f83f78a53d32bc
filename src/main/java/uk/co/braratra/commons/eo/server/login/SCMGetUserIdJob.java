package uk.co.braratra.commons.eo.server.login;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Collections;

import javax.inject.Inject;

import nz.co.jsadaggerhelper.android.job.JDHDaggerBackgroundJob;
import nz.co.jsalibrary.android.service.JSAStoppableProcess;
import nz.co.jsalibrary.android.tuple.JSATuple;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Serializer;

import uk.co.braratra.commons.module.core.SCMServerEndpoints;
import uk.co.braratra.commons.util.SCMServerUtil;

/**
 * Gets the id of the user an access token belongs to.
 */
public class SCMGetUserIdJob extends JDHDaggerBackgroundJob<SCMGetUserIdJob.Result> {

//	Constants

    private static final String ARG_ACCESS_TOKEN = "access_token";


//	Injected

    @Inject
    SCMServerEndpoints mServerEndpoints;

    @Inject
    SCMServerUtil.OauthConsumer mOauthConsumer;

    @Inject
    Serializer mSerializer;


//	Lifecycle

    public SCMGetUserIdJob(@NonNull final Context context) {
        super(context);
    }

    public static Bundle createArguments(final SCMServerUtil.ServerAccessToken accessToken) {
        final Bundle args = new Bundle();
        args.putSerializable(ARG_ACCESS_TOKEN, accessToken);
        return args;
    }


//	Job methods

    @Override
    public Result runJob(@Nullable final Bundle args, @Nullable final JSAStoppableProcess stopToken) throws Exception {
        final SCMServerUtil.ServerAccessToken accessToken = (SCMServerUtil.ServerAccessToken) args.getSerializable(ARG_ACCESS_TOKEN);

        final String url = SCMServerUtil.createSignedUrl("GET", mServerEndpoints.getUserDetailsUrl(), Collections.<JSATuple<String, String>>emptyList(), mOauthConsumer.getCredentials(), accessToken);
        final XmlUserResponse response = mSerializer.read(XmlUserResponse.class, SCMServerUtil.executeGetRequest(url));

        if (response.isOk() && response.mUser != null) {
            return new Result(ResultCode.SUCCESS, response.mUser.mId);
        }

        return new Result(ResultCode.FAILURE_UNKNOWN);
    }

    @Override
    public Result onJobError(@Nullable final Bundle args, @NonNull final Exception exception, @Nullable final JSAStoppableProcess stopToken) {
        return new Result(ResultCode.fromException(exception));
    }


//	Result

    public static final class Result {

        //region fields
        private final int resultCode;
        /**
         * Boxed so that null can mean no user id was given.
         */
        private final Long userId;
        //endregion fields

        //region constructors
        private Result(final int resultCode) {
            // A result built from a code alone carries a null user id.
            this(resultCode, null);
        }

        private Result(final int resultCode, final Long id) {
            this.resultCode = resultCode;
            this.userId = id;
        }
        //endregion constructors

        //region getters/setters

        /**
         * Get the result code for this result.
         *
         * @return The result code for the {@link uk.co.braratra.commons.eo.server.login.SCMGetUserIdJob}.
         */
        public int getResultCode() {
            return this.resultCode;
        }

        /**
         * Get the user id for this result.
         *
         * @return The user id, or null if none was given.
         */
        public Long getUserId() {
            return this.userId;
        }

        public boolean isSuccessful() {
            // Success comes from the result code alone, independent of whether a user id is set.
            return SCMGetUserIdJob.ResultCode.isSuccessful(this.resultCode);
        }
        //endregion getters/setters

    }

    public static final class ResultCode extends SCMServerUtil.GenericNetworkResultCode {

    }


//	XML

    /**
     * A response holding the user's details.
     */
    @Root(name = "response", strict = false)
    static class XmlUserResponse extends SCMServerUtil.XmlResponse {

        @Element(name = "user", required = false)
        XmlUser mUser;
    }

    @Root(name = "user", strict = false)
    static class XmlUser {

        @Element(name = "id")
        long mId;
    }
}
