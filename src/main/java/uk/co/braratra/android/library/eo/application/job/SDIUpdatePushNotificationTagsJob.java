/*
 * runJob builds a Tags object from the preferences model and the application model, serialises it
 * with the injected ObjectMapper and posts it to the push tags URL. The URL is signed with the
 * consumer credentials only, with no user token and an empty parameter list. The job answers true
 * once executeRequest returns; a thrown error goes to onJobError, which logs it and answers false.
 */
package uk.co.braratra.android.library.eo.application.job;

import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;

import com.android.volley.Request;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import nz.co.jsadaggerhelper.android.job.JDHDaggerBackgroundJob;
import nz.co.jsalibrary.android.service.JSAStoppableProcess;
import nz.co.jsalibrary.android.tuple.JSATuple;
import nz.co.jsalibrary.android.util.JSALogUtil;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.model.SDIPreferencesModel;
import uk.co.braratra.commons.module.core.SCMServerConfig;
import uk.co.braratra.commons.util.SCMServerUtil;

/**
 * Brings the tags push messages are sent by up to date for this device: whether the user wants
 * push messages, and (when so) the country, the shop and the signed-in user. The tags travel as
 * JSON, signed by the app's consumer.
 */
public class SDIUpdatePushNotificationTagsJob extends JDHDaggerBackgroundJob<Boolean> {

    private static final String PUSH_TAGS_URL = SCMServerConfig.DEFAULT_API_URL + "/push/tags";

    @Inject
    SDIApplicationModel mModel;

    @Inject
    ObjectMapper mMapper;

    public SDIUpdatePushNotificationTagsJob(final Context context) {
        super(context);
    }

    /**
     * @return Whether the server took the tags.
     */
    @Override
    public Boolean runJob(final Bundle args, final JSAStoppableProcess stopToken) throws Exception {
        final SDIPreferencesModel preferencesModel = mModel.getPreferencesModel();
        final Tags tags = new Tags();
        // ANDROID_ID is the device's identifier in the request.
        tags.deviceId = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        tags.enabled = preferencesModel.isPushEnabled();
        // a device that wants no push messages keeps no tags
        if (tags.enabled) {
            // Example: country code GB and shop 3 with no user name give the tags country_GB and
            // shop_3.
            if (preferencesModel.getCountryCode() != null) {
                tags.tags.add("country_" + preferencesModel.getCountryCode());
            }
            if (preferencesModel.getShopId() != null) {
                tags.tags.add("shop_" + preferencesModel.getShopId());
            }
            if (mModel.getUserName() != null) {
                tags.tags.add("user_" + mModel.getUserName());
            }
        }

        final String url = SCMServerUtil.createSignedUrl("POST", SCMServerConfig.resolveUrl(PUSH_TAGS_URL), new ArrayList<JSATuple<String, String>>(), SDIApplication.getOAuthConsumerCredentials(), null);
        // The response body is ignored; only an exception marks a failure.
        SCMServerUtil.executeRequest(SDIApplication.getRequestQueue(), Request.Method.POST, url, mMapper.writeValueAsString(tags));
        return true;
    }

    @Override
    public Boolean onJobError(final Bundle args, final Exception exception, final JSAStoppableProcess stopToken) {
        JSALogUtil.logError("error in " + getClass().getSimpleName(), exception);
        return false;
    }

    /**
     * Serialised with the keys deviceId, enabled and tags; with push off, the tags list goes out
     * empty rather than missing.
     */
    static final class Tags {

        @JsonProperty("deviceId")
        String deviceId;

        @JsonProperty("enabled")
        boolean enabled;

        /**
         * Final and pre-filled, so runJob adds to it directly.
         */
        @JsonProperty("tags")
        final List<String> tags = new ArrayList<String>();
    }
}
