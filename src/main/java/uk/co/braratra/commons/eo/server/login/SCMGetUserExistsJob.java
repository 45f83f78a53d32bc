package uk.co.braratra.commons.eo.server.login;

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

import org.simpleframework.xml.Serializer;

import uk.co.braratra.commons.module.core.SCMServerEndpoints;
import uk.co.braratra.commons.util.SCMServerUtil;

/**
 * Asks whether a user with an email address exists, and if so, for the user's id.
 */
public class SCMGetUserExistsJob extends JDHDaggerBackgroundJob<SCMGetUserExistsJob.Result> {

//	Constants

    private static final String ARG_EMAIL_ADDRESS = "email_address";


//	Injected

    @Inject
    SCMServerEndpoints mServerEndpoints;

    @Inject
    SCMServerUtil.OauthConsumer mOauthConsumer;

    @Inject
    Serializer mSerializer;


//	Lifecycle

    public SCMGetUserExistsJob(@NonNull final Context context) {
        super(context);
    }

    public static Bundle createArguments(final String emailAddress) {
        final Bundle args = new Bundle();
        args.putString(ARG_EMAIL_ADDRESS, emailAddress);
        return args;
    }


//	Job methods

    @Override
    public Result runJob(@Nullable final Bundle args, @Nullable final JSAStoppableProcess stopToken) throws Exception {
        final List<JSATuple<String, String>> parameters = new ArrayList<JSATuple<String, String>>();
        parameters.add(new JSATuple<String, String>("emailAddress", args.getString(ARG_EMAIL_ADDRESS)));

        final String url = SCMServerUtil.createSignedUrl("GET", mServerEndpoints.getUserExistsUrl(), parameters, mOauthConsumer.getCredentials(), null);
        final SCMGetUserIdJob.XmlUserResponse response = mSerializer.read(SCMGetUserIdJob.XmlUserResponse.class, SCMServerUtil.executeGetRequest(url));

        if (!response.isOk()) {
            return new Result(ResultCode.FAILURE_UNKNOWN);
        }

        // no user element: no user has the email address
        return new Result(ResultCode.SUCCESS, response.mUser != null ? response.mUser.mId : null);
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
         * Boxed so that null can stand for no user id.
         */
        private final Long userId;
        //endregion fields

        //region constructors
        private Result(final int resultCode) {
            // A result with only a code stores null as its user id.
            this(resultCode, null);
        }

        private Result(final int resultCode, final Long userId) {
            this.resultCode = resultCode;
            this.userId = userId;
        }
        //endregion constructors

        //region getters
        public int getResultCode() {
            return this.resultCode;
        }

        /**
         * @return The user's id, or null when no user has the email address.
         */
        public Long getUserId() {
            return this.userId;
        }
        //endregion getters

    }

    public static final class ResultCode extends SCMServerUtil.GenericNetworkResultCode {

    }
}
