/*
 * Resolves a country code from a public IP address using two plain HTTP GETs on one client. The
 * first GET asks an IP lookup service for the address as text. The second sends that address and
 * the OAuth consumer key to the geo lookup URL, and reads the country element of the XML reply
 * through the given Simple XML serializer. Every failure in lookupCountryCode returns null rather
 * than throwing: an empty IP reply, XML that can't be parsed or has no country, or an exception
 * during the requests. Callers therefore only need a null check.
 */
package uk.co.braratra.android.library.eo.server.job;

import uk.co.braratra.commons.module.core.SCMServerConfig;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import nz.co.jsalibrary.android.background.JSABackgroundJob;
import nz.co.jsalibrary.android.service.JSAStoppableProcess;
import nz.co.jsalibrary.android.util.JSALogUtil;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.util.EntityUtils;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Serializer;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.SDIConstants;
import uk.co.braratra.android.library.util.SDIServerUtil;
import uk.co.braratra.commons.util.SCMServerUtil;

/**
 * The job's own runJob always returns null. The lookup itself lives in the static
 * lookupCountryCode.
 */
public final class SDIGetCountryCodeFromIpJob extends JSABackgroundJob.SimpleBackgroundJob<String> {

    /**
     * consumer may be null, in which case an empty oauth_consumer_key value is sent. The
     * serializer must be able to read the GeoLookup mapping below.
     */
    public static String lookupCountryCode(SCMServerUtil.OauthConsumer consumer, Serializer serializer) throws Exception {

        final HttpClient client = SDIServerUtil.createHttpClient();

        try {
            // Find out the ip address
            final HttpResponse ipResponse = client.execute(SDIServerUtil.createGetRequest(SCMServerConfig.resolveUrl("http://ip-lookup.example/iplookup/iplookup.php")));
            String rawIpAddress = EntityUtils.toString(ipResponse.getEntity(), "UTF-8");
            // A null or empty body stops the lookup with null before the geo request is made.
            if (TextUtils.isEmpty(rawIpAddress)) {
                return null;
            }

            // Strip any CR, LF or tab characters from the raw ip address
            String strippedIpAddress = rawIpAddress.replaceAll("(\\r|\\n|\\t)", "");

            // Get the consumer key
            final String consumerKey = consumer != null ? consumer.getKey() : "";

            // Use auth service to get country code from ip address
            final StringBuilder geoLookupUrlBuilder = new StringBuilder(SDIConstants.GEO_LOOKUP_URL);
            geoLookupUrlBuilder.append("?ipaddress=" + strippedIpAddress);
            geoLookupUrlBuilder.append("&oauth_consumer_key=" + consumerKey);
            final HttpResponse geoLookupResponse = client.execute(SDIServerUtil.createGetRequest(geoLookupUrlBuilder.toString()));
            final String geoLookupXml = EntityUtils.toString(geoLookupResponse.getEntity(), "UTF-8");
            final GeoLookup geoLookup;
            // Parse errors are caught here so they are always logged, whereas the outer catch logs
            // only in debug mode.
            try {
                geoLookup = serializer.read(GeoLookup.class, geoLookupXml);
                // A null object or a null country both give null, the same as a parse failure.
                if (geoLookup == null || geoLookup.countryCode == null) {
                    return null;
                }
            } catch (Exception e) {
                JSALogUtil.logError("error parsing xml response", e);
                return null;
            }

            // Got a country code
            return geoLookup.countryCode;

        // Problem in request
        } catch (Exception e) {
            // Request and read errors are logged only in debug mode; either way the caller gets
            // null.
            if (SDIApplication.isDebugMode()) {
                JSALogUtil.logError("error parsing resolve country code response", e);
            }
            return null;
        }
    }

    @Nullable
    @Override
    public String runJob(@NonNull Context context, @Nullable Bundle requestBundle, @NonNull Handler handler, @Nullable JSAStoppableProcess stoppableProcess) throws Exception {
        return null;
    }

    @Nullable
    @Override
    public String onJobError(@NonNull Context context, @Nullable Bundle requestBundle, @NonNull Exception e, @NonNull Handler handler) {
        // Logs the exception and returns null, the same value the lookup uses for failure.
        JSALogUtil.logError("problem getting country code", e);
        return null;
    }

    /**
     * Used to lookup geo data for an ip address.
     */
    @Root(name = "response", strict = false)
    private static class GeoLookup {

        /**
         * Filled from the country child of the root response element. Other elements are ignored
         * because the root mapping is non-strict.
         */
        @Element(name = "country")
        private String countryCode;
    }
}
