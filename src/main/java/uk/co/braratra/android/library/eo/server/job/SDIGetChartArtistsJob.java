/*
 * Loads one page of the artist chart from the chart endpoint and wraps it in a Result. runJob
 * reads the page from its arguments and the country and shop from the injected model's
 * preferences, then hands these and the injected queue, serializer and consumer to the static
 * loadChartArtists. That method builds sorted query parameters, sends a GET through Volley and
 * parses the XML body with the Simple serializer into a chart response. Any exception thrown on
 * that path reaches onJobError and becomes an error-only Result.
 */
package uk.co.braratra.android.library.eo.server.job;


import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.android.volley.Cache;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import nz.co.jsadaggerhelper.android.job.JDHDaggerBackgroundJob;
import nz.co.jsalibrary.android.service.JSAStoppableProcess;
import nz.co.jsalibrary.android.tuple.JSATuple;
import nz.co.jsalibrary.android.util.JSALogUtil;

import org.simpleframework.xml.Serializer;

import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.eo.SDIChartArtist;
import uk.co.braratra.android.library.util.SDIChartsUtil;
import uk.co.braratra.android.library.util.SDIServerUtil;
import uk.co.braratra.commons.module.core.SCMServerConfig;
import uk.co.braratra.commons.util.SCMServerUtil;

/**
 * Loads one page (20 artists) of the artist chart for the shop and country of the preferences.
 * The result code is 101 when the artists were loaded and 102 on failure.
 */
public class SDIGetChartArtistsJob extends JDHDaggerBackgroundJob<SDIGetChartArtistsJob.Result> {

    /**
     * Fixed from the default API URL when the class loads; resolveUrl is applied to it on each
     * request, so a server switch made later still takes effect.
     */
    private static final String CHART_ARTISTS_URL = SCMServerConfig.DEFAULT_API_URL + "/artist/chart";

    @Inject
    Serializer mSerializer;

    @Inject
    SCMServerUtil.OauthConsumer mConsumer;

    @Inject
    RequestQueue mQueue;

    /**
     * These injected fields are only read in runJob, so they must be injected before it runs; the
     * static loader does not use them.
     */
    @Inject
    SDIApplicationModel mModel;

    public SDIGetChartArtistsJob(final Context context) {
        super(context);
    }

    /**
     * A body that is not the chart, or the server's error, gives 102.
     */
    @NonNull
    public static Result loadChartArtists(@NonNull final Context context, @NonNull final RequestQueue queue, @NonNull final Serializer serializer,
                                          @Nullable final SCMServerUtil.OauthConsumer consumer, @Nullable final String countryCode,
                                          @Nullable final String shopId, final int pageIndex) throws Exception {
        final List<JSATuple<String, String>> params = new ArrayList<JSATuple<String, String>>();
        // A missing consumer still sends the key parameter, with an empty value, rather than
        // leaving it out.
        params.add(new JSATuple<String, String>("oauth_consumer_key", consumer != null ? consumer.getKey() : ""));
        params.add(new JSATuple<String, String>("pageSize", Integer.toString(20)));
        params.add(new JSATuple<String, String>("page", Integer.toString(pageIndex)));
        if (shopId != null) {
            params.add(new JSATuple<String, String>("shopId", shopId));
        }
        if (countryCode != null) {
            // Locale.US keeps the lowercasing independent of the device locale, so "GB" always
            // becomes "gb".
            params.add(new JSATuple<String, String>("country", countryCode.toLowerCase(Locale.US)));
        }
        // Sorting with FIRST_KEY_COMPARATOR gives the query string a fixed parameter order,
        // whichever optional shop and country parameters were added.
        Collections.sort(params, SDIServerUtil.FIRST_KEY_COMPARATOR);
        final String url = SCMServerConfig.resolveUrl(CHART_ARTISTS_URL) + "?" + SDIServerUtil.buildQueryString(params);

        final VolleyUtil.CacheEntryResponse<String> response = VolleyUtil.a(SDIServerUtil.createRequestParams(context, queue, Request.Method.GET, url));
        // A null here throws instead of returning, so onJobError turns it into code 102.
        if (response.c() == null) {
            throw new IllegalStateException();
        }
        final SDIChartsUtil.ChartArtistResponse chartArtistResponse = serializer.read(SDIChartsUtil.ChartArtistResponse.class, response.c());
        final List<SDIChartArtist> chartArtists = chartArtistResponse != null ? chartArtistResponse.mChartArtists : null;
        // Only an error id above zero counts as a server error; an id of zero or below lets the
        // artists through.
        if (chartArtistResponse == null || chartArtists == null || chartArtistResponse.mErrorMessageResId > 0) {
            return new Result(102);
        }
        // On success the Result keeps response.b() and the response's total item count, not the
        // size of this page.
        return new Result(101, response.b(), chartArtists, chartArtistResponse.getTotalItemCount());
    }

    /**
     * The page comes from "extra_page" (1 when missing).
     */
    @Override
    public Result runJob(final Bundle args, final JSAStoppableProcess stopToken) throws Exception {
        // A null bundle or a missing "extra_page" key both fall back to page 1.
        final int page = args != null ? args.getInt("extra_page", 1) : 1;
        return loadChartArtists(getContext(), mQueue, mSerializer, mConsumer, mModel.getPreferencesModel().getCountryCode(), mModel.getPreferencesModel().getShopId(), page);
    }

    @Override
    public Result onJobError(final Bundle args, final Exception exception, final JSAStoppableProcess stopToken) {
        JSALogUtil.logError("problem retrieving chart artists", exception);
        // Every exception, including XML parse failures, gives the same code with no artists and
        // no cache entry.
        return new Result(102);
    }

    /**
     *  Data object which holds data about the result of a job.
     */
    public static final class Result {

        private final Cache.Entry cacheEntry;
        private final List<SDIChartArtist> chartArtists;
        private final int code;
        private final int count;

        /**
         * This is an error-only result: no cache entry, no artists and a count of 0.
         */
        private Result(final int code) {
            // Delegates with a null cache entry, a null list and a count of 0, so callers must
            // check getChartArtists for null.
            this(code, null, null, 0);
        }

        /**
         * chartArtists may be null, as in the error-only constructor. Callers check it before use.
         */
        private Result(final int code, final Cache.Entry cacheEntry, final List<SDIChartArtist> chartArtists,
                       final int count) {
            this.code = code;
            this.cacheEntry = cacheEntry;
            this.chartArtists = chartArtists;
            this.count = count;
        }

        public int getCode() {
            return code;
        }

        public Cache.Entry getCacheEntry() {
            return cacheEntry;
        }

        public List<SDIChartArtist> getChartArtists() {
            return chartArtists;
        }

        public int getCount() {
            return count;
        }

    }

    /**
     * The result code returned from the job.
     */
    public static final class ResultCode extends SDIServerUtil.GenericNetworkResultCode { }
}
