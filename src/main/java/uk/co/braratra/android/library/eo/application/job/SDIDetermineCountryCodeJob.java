package uk.co.braratra.android.library.eo.application.job;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import nz.co.jsalibrary.android.background.JSABackgroundJob;
import nz.co.jsalibrary.android.util.JSALogUtil;

import org.simpleframework.xml.Serializer;

import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.eo.server.job.SDIGetCountryCodeFromIpJob;
import uk.co.braratra.android.library.model.SDIPreferencesModel;
import uk.co.braratra.commons.util.SCMServerUtil;

/**
 * Determines the country the device is in from its IP address and stores it as the country the
 * shop is shown for. When the look-up gives nothing, the country stored before stays.
 */
public class SDIDetermineCountryCodeJob extends JSABackgroundJob.SimpleBackgroundJob<String> {

    /**
     * Set by the object graph's static injection.
     */
    static SDIApplicationModel sApplicationModel;
    static SCMServerUtil.OauthConsumer sOauthConsumer;
    static Serializer sSerializer;

    /**
     * @return The country code now stored (null when none is known).
     */
    @Override
    public String runJob(final Context context, final Bundle args, final Handler handler) throws Exception {
        final SDIPreferencesModel preferencesModel = sApplicationModel.getPreferencesModel();
        final String countryCode = SDIGetCountryCodeFromIpJob.lookupCountryCode(sOauthConsumer, sSerializer);
        if (countryCode != null) {
            preferencesModel.setCountryCode(countryCode);
        }
        return preferencesModel.getCountryCode();
    }

    @Override
    public String onJobError(final Context context, final Bundle args, final Exception e, final Handler handler) {
        JSALogUtil.logError("error in " + getClass().getSimpleName(), e);
        return null;
    }
}
