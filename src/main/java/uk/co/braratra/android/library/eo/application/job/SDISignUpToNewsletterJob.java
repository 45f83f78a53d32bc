package uk.co.braratra.android.library.eo.application.job;




import android.content.Context;
import android.os.Bundle;

import com.android.volley.Request;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.URLEncoder;
import java.util.Collections;

import javax.inject.Inject;

import nz.co.jsadaggerhelper.android.job.JDHDaggerBackgroundJob;
import nz.co.jsalibrary.android.service.JSAStoppableProcess;
import nz.co.jsalibrary.android.tuple.JSATuple;
import nz.co.jsalibrary.android.util.JSALogUtil;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.commons.module.core.SCMServerConfig;
import uk.co.braratra.commons.util.SCMServerUtil;

/**
 * Signs an email address up to the shop's newsletter. The address travels as JSON; the answer is
 * a JSON object (its content is not needed): the job's result is whether the server took the
 * address.
 */
public class SDISignUpToNewsletterJob extends JDHDaggerBackgroundJob<Boolean> {

    private static final String NEWSLETTER_SIGN_UP_URL = SCMServerConfig.DEFAULT_API_URL + "/newsletter/signup";

    private static final String EXTRA_EMAIL = "extra_email";

    @Inject
    ObjectMapper mMapper;

    public SDISignUpToNewsletterJob(final Context context) {
        super(context);
    }

    public static Bundle createBundle(final String email) {
        final Bundle bundle = new Bundle();
        bundle.putString(EXTRA_EMAIL, email);
        return bundle;
    }

    @Override
    public Boolean runJob(final Bundle args, final JSAStoppableProcess stopToken) throws Exception {
        final JSATuple<String, String> consumer = SDIApplication.getOAuthConsumerCredentials();
        final String url = SCMServerConfig.resolveUrl(NEWSLETTER_SIGN_UP_URL) + "?oauth_consumer_key=" + URLEncoder.encode(consumer != null ? consumer.getFirst() : "", "UTF-8");
        final String body = mMapper.writeValueAsString(Collections.singletonMap("email", args.getString(EXTRA_EMAIL)));
        final String answer = SCMServerUtil.executeRequest(SDIApplication.getRequestQueue(), Request.Method.POST, url, body);
        // a body that is not the expected JSON throws, which counts as a failure
        mMapper.readValue(answer, Response.class);
        return true;
    }

    @Override
    public Boolean onJobError(final Bundle args, final Exception exception, final JSAStoppableProcess stopToken) {
        JSALogUtil.logError("error in " + getClass().getSimpleName(), exception);
        return false;
    }

    /**
     * Declares no fields or methods.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    static class Response {

    }
}
