/*
 * Loads the editorial release list for one editorial key as a background job. runJob gathers the
 * OAuth consumer credentials, the saved country code and the bundle's editorial_key, then calls
 * loadEditorialReleases. That method builds the URL with SDIShopHelper.buildEditorialUrl, sends a
 * GET on the given request queue, and hands c() of the response, together with the key, to
 * SDIEditorialUtil.parseReleaseList. When no exception escapes, loadEditorialReleases returns code
 * 101, so failures surface only as exceptions. onJobError turns those into a code-102 Result after
 * logging and a debug toast.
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
import com.android.volley.RequestQueue;
import com.android.volley.VolleyUtil;

import java.util.List;

import nz.co.jsalibrary.android.background.JSABackgroundJob;
import nz.co.jsalibrary.android.runnable.JSAShowDebugToastRunnable;
import nz.co.jsalibrary.android.service.JSAStoppableProcess;
import nz.co.jsalibrary.android.tuple.JSATuple;
import nz.co.jsalibrary.android.util.JSALogUtil;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.eo.SDIEditorialRelease;
import uk.co.braratra.android.library.shop.SDIShopHelper;
import uk.co.braratra.android.library.util.SDIEditorialUtil;
import uk.co.braratra.android.library.util.SDIServerUtil;

public final class SDIGetEditorialListJob extends JSABackgroundJob.SimpleBackgroundJob<SDIGetEditorialListJob.Result> {

    /**
     * The request queue and credentials are passed in rather than read from the application, so
     * this can run with other instances. The parsed list is stored as returned, without a null
     * check.
     */
    public static Result loadEditorialReleases(@NonNull Context context, @NonNull RequestQueue requestQueue, @Nullable JSATuple<String, String> oauthCredentials, @Nullable String countryCode, @NonNull String editorialKey) throws Exception {

        // Make network request and look for results
        VolleyUtil.CacheEntryResponse<String> response = requestEditorialReleases(context, requestQueue, oauthCredentials, editorialKey, countryCode);

        // Return list of editorial items
        final List<SDIEditorialRelease> releases = SDIEditorialUtil.parseReleaseList(response.c(), editorialKey);
        return new Result(101, response.b(), releases);
    }

    /**
     * Takes the key before the country, the reverse of loadEditorialReleases. The URL details,
     * including where credentials and country go, are left to SDIShopHelper.
     */
    private static VolleyUtil.CacheEntryResponse<String> requestEditorialReleases(@NonNull Context context, @NonNull RequestQueue requestQueue, @Nullable JSATuple<String, String> oauthCredentials, @NonNull String editorialKey, @Nullable String countryCode) throws Exception {
        return VolleyUtil.a(SDIServerUtil.createRequestParams(context, requestQueue, Request.Method.GET, SDIShopHelper.buildEditorialUrl(oauthCredentials, editorialKey, countryCode)));
    }

    @Override
    public Result runJob(@NonNull Context context, @NonNull Bundle requestBundle, @NonNull Handler handler, @Nullable JSAStoppableProcess stoppableProcess) throws Exception {
        final JSATuple<String, String> oauthCredentials = SDIApplication.getOAuthConsumerCredentials();
        final String countryCode = SDIApplication.getPreferencesModel().getCountryCode();
        // Read without a fallback, so the bundle is expected to carry editorial_key.
        final String editorialKey = requestBundle.getString("editorial_key");
        return loadEditorialReleases(context, SDIApplication.getRequestQueue(), oauthCredentials, countryCode, editorialKey);
    }

    @NonNull
    @Override
    public Result onJobError(@NonNull Context context, @Nullable Bundle requestBundle, @NonNull Exception e, @NonNull Handler handler) {
        // Unlike the chart jobs, this logs the exception as well as showing the debug toast.
        JSALogUtil.logError("problem retrieving editorial releases", e);
        JSAShowDebugToastRunnable.showToast(context, "problem retrieving editorial releases", Toast.LENGTH_LONG);
        return new Result(102);
    }

    public static final class ResultCode extends SDIServerUtil.GenericNetworkResultCode { }

    /**
     * Failure Results carry null entry and releases. Success Results keep b() of the response and
     * the parsed list.
     */
    public static final class Result {

        // 101 when the releases were loaded, 102 on failure
        private final int code;

        @Nullable
        private final Cache.Entry entry;

        @Nullable
        private final List<SDIEditorialRelease> releases;

        private Result(int code) {
            this(code, null, null);
        }

        private Result(int code, @Nullable Cache.Entry entry, @Nullable List<SDIEditorialRelease> releases) {
            this.code = code;
            this.entry = entry;
            this.releases = releases;
        }

        @Nullable
        public Cache.Entry getEntry() {
            return entry;
        }

        @Nullable
        public List<SDIEditorialRelease> getReleases() {
            return releases;
        }
    }
}
