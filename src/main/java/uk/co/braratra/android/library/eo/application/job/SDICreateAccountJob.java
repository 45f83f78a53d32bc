package uk.co.braratra.android.library.eo.application.job;


import android.content.Context;
import android.os.Bundle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import javax.inject.Inject;

import nz.co.jsadaggerhelper.android.job.JDHDaggerBackgroundJob;
import nz.co.jsalibrary.android.service.JSAStoppableProcess;
import nz.co.jsalibrary.android.tuple.JSATuple;
import nz.co.jsalibrary.android.util.JSALogUtil;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.util.SDIServerUtil;
import uk.co.braratra.commons.module.core.SCMServerConfig;
import uk.co.braratra.commons.util.SCMServerUtil;

/**
 * Creates a shop account for an email address and a password. The request is signed by the
 * app's consumer alone (there is no user yet) and carries the account as JSON; the server's JSON
 * answer gives the result's code.
 */
public class SDICreateAccountJob extends JDHDaggerBackgroundJob<SDICreateAccountJob.Result> {

    private static final String CREATE_ACCOUNT_URL = SCMServerConfig.DEFAULT_API_URL + "/user/create";

    private static final String EXTRA_EMAIL = "extra_email";
    private static final String EXTRA_PASSWORD = "extra_password";

    /**
     * The server's error codes: a malformed email address, a password it does not take, an email
     * address that has an account already.
     */
    private static final int SERVER_ERROR_INVALID_EMAIL = 1001;
    private static final int SERVER_ERROR_INVALID_PASSWORD = 1002;
    private static final int SERVER_ERROR_EMAIL_EXISTS = 1003;

    @Inject
    SCMServerUtil.OauthConsumer mConsumer;

    @Inject
    SDIApplicationModel mModel;

    @Inject
    ObjectMapper mMapper;

    public SDICreateAccountJob(final Context context) {
        super(context);
    }

    public static Bundle createBundle(final String email, final String password) {
        final Bundle bundle = new Bundle();
        bundle.putString(EXTRA_EMAIL, email);
        bundle.putString(EXTRA_PASSWORD, password);
        return bundle;
    }

    @Override
    public Result runJob(final Bundle args, final JSAStoppableProcess stopToken) throws Exception {
        final Request request = new Request();
        request.email = args.getString(EXTRA_EMAIL);
        request.password = args.getString(EXTRA_PASSWORD);
        request.country = mModel.getPreferencesModel().getCountryCode();
        request.shopId = mModel.getPreferencesModel().getShopId();

        final String url = SCMServerUtil.createSignedUrl("POST", SCMServerConfig.resolveUrl(CREATE_ACCOUNT_URL), new ArrayList<JSATuple<String, String>>(), mConsumer.getCredentials(), null);
        final String body;
        try {
            body = SCMServerUtil.executeRequest(SDIApplication.getRequestQueue(), com.android.volley.Request.Method.POST, url, mMapper.writeValueAsString(request));
        } catch (ExecutionException e) {
            return new Result(SCMServerUtil.GenericNetworkResultCode.fromException(e) == SCMServerUtil.GenericNetworkResultCode.FAILURE_NETWORK ? 103 : 204);
        }

        final Response response = mMapper.readValue(body, Response.class);
        if ("ok".equalsIgnoreCase(response.status)) {
            return new Result(101);
        }
        switch (response.errorCode) {
            case SERVER_ERROR_INVALID_EMAIL:
                return new Result(201);
            case SERVER_ERROR_INVALID_PASSWORD:
                return new Result(202);
            case SERVER_ERROR_EMAIL_EXISTS:
                return new Result(203);
            default:
                return new Result(204);
        }
    }

    @Override
    public Result onJobError(final Bundle args, final Exception exception, final JSAStoppableProcess stopToken) {
        JSALogUtil.logError("error in " + getClass().getSimpleName(), exception);
        return new Result(102);
    }

    /**
     * The account the request asks for.
     */
    static final class Request {

        @JsonProperty("email")
        String email;

        @JsonProperty("password")
        String password;

        @JsonProperty("country")
        String country;

        @JsonProperty("shopId")
        String shopId;
    }

    /**
     * {"status": "ok"} or {"status": "error", "errorCode": .., "errorMessage": ..}.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    static final class Response {

        @JsonProperty("status")
        String status;

        @JsonProperty("errorCode")
        int errorCode;
    }

    /**
     * Carries only a code, with no payload. Success is judged by the result-code class.
     */
    public static final class Result {

        private final int code;

        private Result(final int code)
        {
            this.code = code;
        }

        public int getCode()
        {
            return code;
        }

        public boolean isSuccess()
        {
            return ResultCode.isSuccessCode(code);
        }
    }

    /**
     * Service-specific codes 201 to 205, kept alongside the generic network codes inherited from the
     * parent class.
     */
    public static final class ResultCode extends SDIServerUtil.GenericNetworkResultCode {

        public static final int SUCCESS_SERVICE = 201;

        public static final int SUCCESS_EMAIL_SERVICE = 202;

        public static final int EXISTING_EMAIL_NEW_CREATION = 203;

        public static final int EXISTING_EMAIL_AUTO_LINKED = 204;

        public static final int EXISTING_EMAIL_PASSWORD_INCORRECT = 205;

        public static boolean isSuccessCode(final int code)
        {
            // only the success code: the network errors and the service's 201 to 205 are failures
            return SDIServerUtil.GenericResultCode.isCode101(code);
        }
    }
}
