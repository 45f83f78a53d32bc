/*
 * Signs a user in by trading an email address, a password and a shop id for an OAuth access token.
 * createArguments packs these three values into a Bundle. runJob reads them back, signs a GET URL
 * with the consumer credentials from the LoginConfig and no user token, and parses the XML reply
 * with the injected Simple XML Serializer. A reply with a token gives SUCCESS, server error 2001
 * gives FAILURE_INVALID_CREDENTIALS, and any other reply gives FAILURE_UNKNOWN; onJobError maps an
 * exception to a code.
 */
package uk.co.braratra.commons.eo.server.login;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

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
 * Signs a user in: trades the user's email address and password for an OAuth access token.
 */
public class SCMLoginUserJob extends JDHDaggerBackgroundJob<SCMLoginUserJob.Result> {

//	Constants

    private static final String ARG_EMAIL_ADDRESS = "email_address";
    /**
     * Each key is shared between createArguments and runJob.
     */
    private static final String ARG_PASSWORD = "password";
    private static final String ARG_LOGIN_CONFIG = "login_config";

    /**
     * The server's error code for an unknown email address or a wrong password.
     */
    private static final int SERVER_ERROR_INVALID_CREDENTIALS = 2001;


//	Injected

    @Inject
    SCMServerEndpoints mServerEndpoints;

    /**
     * The Simple XML serializer that reads the response into XmlAccessTokenResponse.
     */
    @Inject
    Serializer mSerializer;


//	Lifecycle

    public SCMLoginUserJob(@NonNull final Context context) {
        super(context);
    }

    public static Bundle createArguments(final String emailAddress, final String password, final LoginConfig loginConfig) {
        final Bundle args = new Bundle();
        args.putString(ARG_EMAIL_ADDRESS, emailAddress);
        args.putString(ARG_PASSWORD, password);
        // LoginConfig extends Serializable, which is what lets it be stored with putSerializable.
        args.putSerializable(ARG_LOGIN_CONFIG, loginConfig);
        return args;
    }


//	Job methods

    @Override
    public Result runJob(@Nullable final Bundle args, @Nullable final JSAStoppableProcess stopToken) throws Exception {
        // The cast must match the type stored under ARG_LOGIN_CONFIG by createArguments.
        final LoginConfig loginConfig = (LoginConfig) args.getSerializable(ARG_LOGIN_CONFIG);

        final List<JSATuple<String, String>> parameters = new ArrayList<JSATuple<String, String>>();
        // The email address is sent under the parameter name "username".
        parameters.add(new JSATuple<String, String>("username", args.getString(ARG_EMAIL_ADDRESS)));
        parameters.add(new JSATuple<String, String>("password", args.getString(ARG_PASSWORD)));
        parameters.add(new JSATuple<String, String>("shopId", loginConfig.getShopId()));

        // No access token exists before sign-in, so null is passed, and the consumer credentials
        // come from the LoginConfig rather than from an injected consumer.
        final String url = SCMServerUtil.createSignedUrl("GET", mServerEndpoints.getUserAccessTokenUrl(), parameters, loginConfig.getOauthCredentials(), null);
        final XmlAccessTokenResponse response = mSerializer.read(XmlAccessTokenResponse.class, SCMServerUtil.executeGetRequest(url));

        // The accessToken element is optional in the XML mapping, so an ok response is also
        // checked for a parsed token.
        if (response.isOk() && response.mAccessToken != null) {
            // The token and secret pair becomes the ServerAccessToken that later jobs sign their
            // requests with.
            return new Result(ResultCode.SUCCESS, new SCMServerUtil.ServerAccessToken(response.mAccessToken.mToken, response.mAccessToken.mSecret));
        }

        // This runs only when there is no success, and it turns server code 2001 into job code
        // 201, with a null token.
        if (response.getErrorCode() == SERVER_ERROR_INVALID_CREDENTIALS) {
            return new Result(ResultCode.FAILURE_INVALID_CREDENTIALS);
        }

        // Covers any other server error, and an ok response that had no token.
        return new Result(ResultCode.FAILURE_UNKNOWN);
    }

    @Override
    public Result onJobError(@Nullable final Bundle args, @NonNull final Exception exception, @Nullable final JSAStoppableProcess stopToken) {
        return new Result(ResultCode.fromException(exception));
    }


//	Login config

    /**
     * What sign-in needs besides the user's email address and password.
     */
    public interface LoginConfig extends Serializable {

        /**
         * Sent as the shopId query parameter.
         */
        String getShopId();

        /**
         * @return The OAuth consumer key and secret.
         */
        JSATuple<String, String> getOauthCredentials();
    }


//	Result

    public static final class Result {

        private final int code;
        /**
         * Null whenever the result was built from a code alone.
         */
        private final SCMServerUtil.ServerAccessToken accessToken;

        private Result(final int code) {
            this(code, null);
        }

        private Result(final int code, final SCMServerUtil.ServerAccessToken accessToken) {
            this.code = code;
            this.accessToken = accessToken;
        }

        public int getCode() {
            return this.code;
        }

        /**
         * @return The user's access token, or null when sign-in failed.
         */
        public SCMServerUtil.ServerAccessToken getAccessToken() {
            return this.accessToken;
        }
    }

    /**
     * Adds one code to the inherited generic network codes.
     */
    public static final class ResultCode extends SCMServerUtil.GenericNetworkResultCode {

        /**
         * Unknown email address or wrong password.
         */
        public static final int FAILURE_INVALID_CREDENTIALS = 201;
    }


//	XML

    @Root(name = "response", strict = false)
    private static class XmlAccessTokenResponse extends SCMServerUtil.XmlResponse {

        /**
         * With required set to false, a response that has no accessToken element still parses and
         * leaves this field null.
         */
        @Element(name = "accessToken", required = false)
        private XmlAccessToken mAccessToken;
    }

    /**
     * strict = false makes the parser skip any extra elements it has no mapping for.
     */
    @Root(name = "accessToken", strict = false)
    private static class XmlAccessToken {

        /**
         * Both token and secret are required, so an accessToken element that lacks either one
         * makes parsing throw.
         */
        @Element(name = "token")
        private String mToken;

        @Element(name = "secret")
        private String mSecret;
    }
}
