/*
 * Fetches an artist's releases from the releases endpoint, keeps only the Album and Single types,
 * and wraps them in a Result. The query pairs come from the job arguments, the user's country and
 * shop preferences, and the runtime config. When parsing yields null, the Result carries a string
 * resource id read from the error body. When anything throws, onJobError returns a Result with no
 * releases and a connectivity message id, so callers check releases for null before reading
 * errorMessageId.
 */
package uk.co.braratra.android.library.eo.server.job;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.GZIPInputStream;

import nz.co.jsalibrary.android.background.JSABackgroundJob;
import nz.co.jsalibrary.android.runnable.JSAShowDebugToastRunnable;
import nz.co.jsalibrary.android.tuple.JSATuple;
import nz.co.jsalibrary.android.util.JSAArrayUtil;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

import uk.co.braratra.android.library.R;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.SDIConstants;
import uk.co.braratra.android.library.SDIHelper;
import uk.co.braratra.android.library.eo.SDINewRelease;
import uk.co.braratra.android.library.ui.fragment.SDIShopArtistReleaseUtil;
import uk.co.braratra.android.library.util.SDIServerUtil;
import uk.co.braratra.android.library.util.SDIXmlUtil;

/**
 * Job to retrieve releases by given artist
 */
public class SDIGetArtistReleasesJob extends JSABackgroundJob.SimpleBackgroundJob<SDIGetArtistReleasesJob.Result> {

    /**
     * Carries the outcome to the caller. releases is null on failure, and errorMessageId stays 0
     * unless a failure path sets it.
     */
    public static class Result {
        public List<SDINewRelease> releases;
        public int errorMessageId;
    }

    public static Bundle createArgs(long sdiArtistId) {
        // Sends no type filter and asks for a page size of 50.
        return createArgs(sdiArtistId, null, 50);
    }

    public static Bundle createArgs(long sdiArtistId, String type, int pageSize) {
        Bundle args = new Bundle();
        args.putLong("artistSdiId", sdiArtistId);
        // A null type is left out of the Bundle, so runJob reads null and sends no type pair.
        if (type != null) {
            args.putString("releaseType", type);
        }
        args.putInt("pageSize", pageSize);
        return args;
    }

    @Override
    public Result runJob(Context context, Bundle args, Handler handler) throws Exception {
        JSATuple<String, String> consumer = SDIApplication.getApplicationModel().getOAuthConsumerCredentials();

        final long artistSdiId = args.getLong("artistSdiId");
        String releaseType = args.getString("releaseType");
        int pageSize = args.getInt("pageSize");
        // A Bundle without the key makes getLong return 0, not -1, so only an explicit -1 stops
        // the job here.
        if (artistSdiId == -1) {
            throw new IllegalArgumentException();
        }

        String countryCode = SDIApplication.getApplicationModel().getPreferencesModel().getCountryCode();
        String shopId = SDIApplication.getApplicationModel().getPreferencesModel().getShopId();
        String oauthKey = consumer != null ? consumer.getFirst() : "";

        // generate the url and query string
        StringBuilder urlBuilder = new StringBuilder(SDIConstants.ARTIST_RELEASES_URL);
        List<JSATuple<String, String>> queryParams = new ArrayList<JSATuple<String,String>>();
        queryParams.add(new JSATuple<String, String>("artistid", Long.toString(artistSdiId)));
        queryParams.add(new JSATuple<String, String>("oauth_consumer_key", oauthKey));
        // The packageIds pair is sent only while the runtime config enables the package filter.
        if (SDIApplication.getRuntimeConfig().isPackageFilterEnabled()) {
            queryParams.add(new JSATuple<String, String>("packageIds", "9,12,16,17"));
        }
        queryParams.add(new JSATuple<String, String>("pageSize", Integer.toString(pageSize)));
        queryParams.add(new JSATuple<String, String>("usageTypes", "download"));

        if (countryCode != null) {
            queryParams.add(new JSATuple<String, String>("country", countryCode));
        }

        if (shopId != null) {
            queryParams.add(new JSATuple<String, String>("shopId", shopId));
        }

        if (releaseType != null) {
            queryParams.add(new JSATuple<String, String>("type", releaseType));
        }

        // sort query params and generate query string
        Collections.sort(queryParams, SDIServerUtil.FIRST_KEY_COMPARATOR);
        // Sorting by the comparator fixes the order of the query pairs regardless of the order
        // they were added above.
        urlBuilder.append("?").append(SDIServerUtil.buildQueryString(queryParams));

        HttpResponse response = SDIServerUtil.createHttpClient().execute(SDIServerUtil.createGetRequest(urlBuilder.toString(), true, true));

        InputStream inputStream = response.getEntity().getContent();

        // check the headers
        Header encodingHeader = response.getFirstHeader("Content-Encoding");
        // Only a gzip Content-Encoding is unwrapped; any other encoding is read as is.
        if (encodingHeader != null && encodingHeader.getValue().equalsIgnoreCase("gzip")) {
            // uncompress it
            inputStream = new GZIPInputStream(inputStream);
        }

        String rawBody = SDIHelper.readStreamAsString(inputStream);

        List<SDINewRelease> releases = SDIShopArtistReleaseUtil.parseReleases(rawBody, artistSdiId);
        if (releases != null) {
            // The type match ignores case, so "ALBUM" is kept and any other type, such as an EP,
            // is dropped.
            releases = JSAArrayUtil.filter(releases, new JSAArrayUtil.FilterFunction<SDINewRelease>() {
                @Override
                public boolean accept(SDINewRelease item) {
                    return (
                            item.getReleaseType().equalsIgnoreCase("Album") ||
                                    item.getReleaseType().equalsIgnoreCase("Single")
                    );
                }
            });
        }

        Result result = new Result();
        result.releases = releases;

        // Only a null list triggers the error lookup. A list that filters down to empty is
        // returned with errorMessageId 0.
        if (releases == null) {
            int errorMessageId = SDIXmlUtil.getErrorMessageResId(rawBody);
            result.errorMessageId = errorMessageId;
        }

        return result;
    }

    @Override
    public Result onJobError(Context context, Bundle args, Exception e, Handler handler) {
        // Shows a debug toast. The returned Result keeps releases null so callers fall back to the
        // connectivity message.
        JSAShowDebugToastRunnable.showToast(context, "problem retrieving release tracks", 1);

        Result result = new Result();
        result.errorMessageId = R.string.connectivity_lost_try_again;
        return result;
    }

}
