/*
 * Fetches one page of chart releases for the shop and country saved in preferences, as a
 * background job. runJob reads the country code and shop id from the preferences model and the
 * page number from the request bundle, then passes them to loadChartReleases. That method builds a
 * sorted query string, sends a GET through the Volley helpers and deserializes c() of the response
 * into a ChartReleaseResponse. A parsed release list becomes a success Result with the cache entry
 * and total count, a parse miss or reported error becomes a bare failure Result, and onJobError
 * also answers with a failure Result.
 */
package uk.co.braratra.android.library.eo.server.job;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.android.volley.Cache;
import com.android.volley.Request;
import com.android.volley.VolleyUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

import nz.co.jsalibrary.android.background.JSABackgroundJob;
import nz.co.jsalibrary.android.runnable.JSAShowDebugToastRunnable;
import nz.co.jsalibrary.android.tuple.JSATuple;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.SDIConstants;
import uk.co.braratra.android.library.eo.SDIChartRelease;
import uk.co.braratra.android.library.model.SDIPreferencesModel;
import uk.co.braratra.android.library.util.SDIChartsUtil;
import uk.co.braratra.android.library.util.SDIServerUtil;

public final class SDIGetChartReleasesJob extends JSABackgroundJob.SimpleBackgroundJob<SDIGetChartReleasesJob.Result> {

    /**
     * Public and static, so it can be called with explicit arguments outside the job runner. The
     * caller has to handle both an exception and a code-102 Result.
     */
    @NonNull
    public static Result loadChartReleases(@NonNull Context context, @Nullable String countryCode, @NonNull String shopId, int pageIndex) throws Exception {

        // Make network request and look for results
        VolleyUtil.CacheEntryResponse<String> response = requestChartReleases(context, countryCode, shopId, pageIndex);
        // A null c() throws rather than returning a failure Result, so a missing reply and an
        // unusable reply take different paths.
        if (response.c() == null) {
            throw new IllegalStateException();
        }

        // Parse response and return chart releases, if available
        final SDIChartsUtil.ChartReleaseResponse chartReleaseResponse =
                SDIApplication.getSerializer().read(SDIChartsUtil.ChartReleaseResponse.class, response.c());
        // chartReleases stays null when nothing was parsed, so both cases are covered by the
        // single check below.
        final List<SDIChartRelease> chartReleases = chartReleaseResponse != null ? chartReleaseResponse.mChartReleases : null;
        // Three conditions mean failure: nothing parsed, no release list, or a positive error
        // message resource id. An id of zero or below counts as no error.
        if (chartReleaseResponse == null || chartReleases == null || chartReleaseResponse.mErrorMessageResId > 0) {
            return new Result(102);
        } else {
            // On success the Result keeps b() as its cache entry, along with the total count the
            // response reports. That total is separate from the size of this page, which was
            // requested as 20.
            return new Result(101, response.b(), chartReleases, chartReleaseResponse.getTotalItemCount());
        }
    }

    @NonNull
    private static VolleyUtil.CacheEntryResponse<String> requestChartReleases(@NonNull Context context, @Nullable String countryCode, @NonNull String shopId, int pageIndex) throws UnsupportedEncodingException, InterruptedException, ExecutionException {

        // Get credentials
        final JSATuple<String, String> credentials = SDIApplication.getOAuthConsumerCredentials();

        // Build url
        final StringBuilder releasesUrlBuilder = new StringBuilder(SDIConstants.CHART_RELEASES_URL);
        final List<JSATuple<String, String>> params = new ArrayList<>();
        // Without credentials the key is sent with an empty value rather than being left out, so
        // every query carries oauth_consumer_key.
        params.add(new JSATuple<>("oauth_consumer_key", credentials != null ? credentials.getFirst() : ""));
        // Page size is fixed at 20. Only the page parameter changes from call to call.
        params.add(new JSATuple<>("pageSize", Integer.toString(20)));
        params.add(new JSATuple<>("page", Integer.toString(pageIndex)));
        params.add(new JSATuple<>("usageTypes", "download"));
        params.add(new JSATuple<>("shopId", shopId));
        // Country is added only when known. Lowercasing with Locale.US keeps the default locale's
        // case rules (such as Turkish dotted i) from altering the code.
        if (countryCode != null) {
            params.add(new JSATuple<>("country", countryCode.toLowerCase(Locale.US)));
        }
        // Sorting with SDIServerUtil.FIRST_KEY_COMPARATOR before joining makes the query order
        // independent of the order the tuples were added in, and of whether country is present.
        Collections.sort(params, SDIServerUtil.FIRST_KEY_COMPARATOR);
        final String queryString = SDIServerUtil.buildQueryString(params);
        releasesUrlBuilder.append("?").append(queryString);

        // Make request
        return VolleyUtil.a(SDIServerUtil.createRequestParams(context, SDIApplication.getRequestQueue(), Request.Method.GET, releasesUrlBuilder.toString()));
    }

    @Override
    public Result runJob(@NonNull Context context, @Nullable Bundle requestBundle, @NonNull Handler handler) throws Exception {

        final SDIPreferencesModel preferencesModel = SDIApplication.getPreferencesModel();
        // The country code may be null, in which case the country parameter is simply dropped from
        // the URL.
        final String countryCode = preferencesModel.getCountryCode();
        final String shopId = preferencesModel.getShopId();

        // Part of the request that changes between pages
        final int pageIndex = requestBundle != null ? requestBundle.getInt("extra_page", 1) : 1;

        // Make request and convert to Result object
        return loadChartReleases(context, countryCode, shopId, pageIndex);
    }

    @NonNull
    @Override
    public Result onJobError(@NonNull Context context, @Nullable Bundle requestBundle, @NonNull Exception e, @NonNull Handler handler) {
        // Shows a debug toast, then returns a failure Result whose entry and releases are null and
        // whose total is 0.
        JSAShowDebugToastRunnable.showToast(context, "problem retrieving chart releases", Toast.LENGTH_LONG);
        return new Result(102);
    }

    public static final class ResultCode extends SDIServerUtil.GenericNetworkResultCode { }

    /**
     * Immutable outcome of one page load. Every failure uses the one-argument constructor, so
     * callers should check getCode before reading the list.
     */
    public static final class Result {

        // 101 when the releases were loaded, 102 on failure
        private final int code;

        @Nullable
        private final Cache.Entry entry;

        @Nullable
        private final List<SDIChartRelease> releases;

        /**
         * Count reported by the server response, not the size of releases. It is 0 on failure.
         */
        private final int totalCount;

        private Result(int code) {
            this(code, null, null, 0);
        }

        private Result(int code, @Nullable Cache.Entry entry, @Nullable List<SDIChartRelease> releases, int totalCount) {
            this.code = code;
            this.entry = entry;
            this.releases = releases;
            this.totalCount = totalCount;
        }

        public int getCode() {
            return code;
        }

        @Nullable
        public Cache.Entry getEntry() {
            return entry;
        }

        @Nullable
        public List<SDIChartRelease> getReleases() {
            return releases;
        }

        public int getTotalCount() {
            return totalCount;
        }
    }
}
