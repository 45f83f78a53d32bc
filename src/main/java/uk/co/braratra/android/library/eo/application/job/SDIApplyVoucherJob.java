/*
 * Posts a voucher redemption to the shop API and turns the reply into a Result. createBundle
 * stores the code in a Bundle, and runJob reads it back and adds the country and shop id from the
 * preferences model. runJob then signs the POST URL with the injected consumer credentials and,
 * when present, the user's access token, and parses the XML body into XmlResponse. A status of ok
 * gives SUCCESS and anything else gives ERROR with the server's message, while onJobError maps an
 * exception to ERROR with no message.
 */
package uk.co.braratra.android.library.eo.application.job;




import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import nz.co.jsadaggerhelper.android.job.JDHDaggerBackgroundJob;
import nz.co.jsalibrary.android.service.JSAStoppableProcess;
import nz.co.jsalibrary.android.tuple.JSATuple;
import nz.co.jsalibrary.android.util.JSALogUtil;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;
import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Serializer;

import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.util.SDIServerUtil;
import uk.co.braratra.commons.module.core.SCMServerConfig;
import uk.co.braratra.commons.util.SCMServerUtil;

/**
 * Redeems a voucher code for the signed-in user. The request is signed with the consumer and the
 * user's access token; the server's XML answer gives success, or the error's message.
 */
public class SDIApplyVoucherJob extends JDHDaggerBackgroundJob<SDIApplyVoucherJob.Result> {

    /**
     * Passed through SCMServerConfig.resolveUrl at request time, before signing.
     */
    private static final String REDEEM_VOUCHER_URL = SCMServerConfig.DEFAULT_API_URL + "/user/voucher/redeem";

    private static final String EXTRA_VOUCHER_CODE = "extra_voucher_code";

    @Inject
    SCMServerUtil.OauthConsumer mConsumer;

    @Inject
    Serializer mSerializer;

    @Inject
    SDIApplicationModel mModel;

    public SDIApplyVoucherJob(final Context context) {
        super(context);
    }

    public static Bundle createBundle(final String voucherCode) {
        final Bundle bundle = new Bundle();
        bundle.putString(EXTRA_VOUCHER_CODE, voucherCode);
        return bundle;
    }

    @Override
    public Result runJob(final Bundle args, final JSAStoppableProcess stopToken) throws Exception {
        final List<JSATuple<String, String>> parameters = new ArrayList<JSATuple<String, String>>();
        parameters.add(new JSATuple<String, String>("country", mModel.getPreferencesModel().getCountryCode()));
        parameters.add(new JSATuple<String, String>("shopId", mModel.getPreferencesModel().getShopId()));
        // A bundle without the extra gives a null voucherCode value here, and nothing in this
        // method rejects it before the request.
        parameters.add(new JSATuple<String, String>("voucherCode", args.getString(EXTRA_VOUCHER_CODE)));

        final JSATuple<String, String> userToken = mModel.getUserAccessToken();
        // An access token is built only when the tuple and its first element are non-null. A null
        // secret becomes "", so ("abc", null) signs with ("abc", ""). Otherwise null is passed as
        // the token.
        final SCMServerUtil.ServerAccessToken accessToken = userToken != null && userToken.getFirst() != null
                ? new SCMServerUtil.ServerAccessToken(userToken.getFirst(), userToken.getSecond() != null ? userToken.getSecond() : "")
                : null;
        // The parameters travel inside the signed URL, and the HttpPost below is sent with no
        // entity.
        final String url = SCMServerUtil.createSignedUrl("POST", SCMServerConfig.resolveUrl(REDEEM_VOUCHER_URL), parameters, mConsumer.getCredentials(), accessToken);

        final HttpResponse httpResponse = SDIServerUtil.createHttpClient().execute(new HttpPost(url));
        // UTF-8 is the charset used only when the response declares none.
        final String xml = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
        // strict = false lets the reader skip any element or attribute that XmlResponse does not
        // map. Unparseable XML makes read throw, so runJob ends in an exception instead of a
        // Result.
        final XmlResponse response = mSerializer.read(XmlResponse.class, xml);
        // equalsIgnoreCase also accepts "OK", and a missing status (null) fails the test, which
        // gives ERROR.
        if ("ok".equalsIgnoreCase(response.status)) {
            return new Result(Result.ResultCode.SUCCESS);
        }
        // errorMessage is null when the reply has no error element or no message inside it.
        return new Result(Result.ResultCode.ERROR, response.errorMessage);
    }

    /**
     * A failure without the server's word: the generic message is shown.
     */
    @Override
    public Result onJobError(final Bundle args, final Exception exception, final JSAStoppableProcess stopToken) {
        JSALogUtil.logError("error in " + getClass().getSimpleName(), exception);
        return new Result(Result.ResultCode.ERROR);
    }

    /**
     * {@code <response status="ok"/>}, or {@code <response status="error"><error code=".."><errorMessage>..</errorMessage></error></response>}.
     */
    @Root(name = "response", strict = false)
    static final class XmlResponse {

        /**
         * Optional, so a reply without the attribute leaves status null instead of failing the
         * read.
         */
        @Attribute(name = "status", required = false)
        String status;

        /**
         * Read from the errorMessage child nested inside the error element, not from the response
         * root.
         */
        @Path("error")
        @Element(name = "errorMessage", required = false)
        String errorMessage;
    }

    /**
     * Outcome of applying a voucher. The message is null when the one-argument constructor is used.
     */
    public static class Result {

        public enum ResultCode {
            SUCCESS,
            ERROR
        }

        /**
         * There are no setters, so code and message never change after construction.
         */
        private Result.ResultCode code;
        private String message;

        public Result(final Result.ResultCode code)
        {
            this(code, null);
        }

        public Result(final Result.ResultCode code, final String message)
        {
            this.code = code;

            this.message = message;
        }

        public Result.ResultCode getCode()
        {
            return code;
        }

        public String getMessage()
        {
            return message;
        }
    }
}
