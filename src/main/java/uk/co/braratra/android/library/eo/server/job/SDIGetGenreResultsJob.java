/*
 * Fetches shop items tagged with a genre id, as a background job. Callers build the bundle with
 * createArguments; runJob then reads the request type and genre id, along with the saved shop id
 * and country code. It broadcasts a started intent, runs fetchGenreResults, and broadcasts a
 * finished intent once a non-null list returns. fetchGenreResults checks connectivity, builds the
 * query URL by hand, reads the reply with a fresh Apache HttpClient (unzipping gzip), and passes
 * the text to the tagged-items or tagged-releases parser. On error, onJobError shows a debug
 * toast, broadcasts a failed intent and returns null.
 */
package uk.co.braratra.android.library.eo.server.job;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.Toast;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.List;
import java.util.zip.GZIPInputStream;

import nz.co.jsalibrary.android.background.JSABackgroundJob;
import nz.co.jsalibrary.android.broadcast.JSABroadcastSender;
import nz.co.jsalibrary.android.runnable.JSAShowDebugToastRunnable;
import nz.co.jsalibrary.android.tuple.JSATuple;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;

import uk.co.braratra.android.library.R;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.SDIConstants;
import uk.co.braratra.android.library.SDIHelper;
import uk.co.braratra.android.library.eo.SDIShopItem;
import uk.co.braratra.android.library.util.SDIGenreResultsUtil;
import uk.co.braratra.android.library.util.SDIServerUtil;

public final class SDIGetGenreResultsJob extends JSABackgroundJob.SimpleBackgroundJob<List<? extends SDIShopItem>> {

    /**
     * Sets request_type to 0, which fetchGenreResults treats as tagged releases because only the
     * value 2 selects tagged items.
     */
    public static final Bundle createArguments(@NonNull String genreSdiId) {

        final Bundle args = new Bundle();
        args.putInt("request_type", 0);
        args.putString("genre_sdi_id", genreSdiId);

        return args;
    }

    // A request type of 2 fetches tagged items, any other value fetches tagged releases
    private List<? extends SDIShopItem> fetchGenreResults(Context context, int requestType, String genreSdiId, String shopId, String countryCode) throws Exception {

        // A non-zero connection status error id aborts with an exception before any URL is built
        // or request is sent.
        if (SDIHelper.getConnectionStatusErrorId(context) != 0) {
            throw new IllegalStateException();
        }
        if (SDIHelper.getConnectionStatusErrorId(context) != 0) {
            throw new IllegalStateException();
        }
        final JSATuple<String, String> credentials = SDIApplication.getOAuthConsumerCredentials();

        // Only the genre id, consumer key and page size are URL-encoded. Country and shop id are
        // appended as they are, and only when non-null.
        StringBuilder urlString = new StringBuilder();
        if (requestType == 2) {
            urlString.append(SDIConstants.TAGGED_ITEMS_URL);
        } else {
            urlString.append(SDIConstants.TAGGED_RELEASES_URL);
        }
        urlString.append("?tags=");
        urlString.append(URLEncoder.encode(genreSdiId, "UTF-8"));
        urlString.append("&oauth_consumer_key=");
        urlString.append(URLEncoder.encode(credentials != null ? credentials.getFirst() : "", "UTF-8"));
        if (countryCode != null) {
            urlString.append("&country=" + countryCode);
        }
        if (shopId != null) {
            urlString.append("&shopId=" + shopId);
        }
        urlString.append("&pageSize=");
        // Asks for up to 100 results in one request. No page parameter is sent, so there is no
        // paging.
        urlString.append(URLEncoder.encode(String.valueOf(100), "UTF-8"));

        final HttpClient httpClient = SDIServerUtil.createHttpClient();
        InputStream is = null;
        final String apiResponse;
        try {
            final HttpResponse response = httpClient.execute(SDIServerUtil.createGetRequest(urlString.toString(), true, true));
            is = response.getEntity().getContent();
            final Header contentEncoding = response.getFirstHeader("Content-Encoding");
            // The stream is wrapped in GZIPInputStream only when the Content-Encoding header says
            // gzip, compared case-insensitively. Otherwise the raw content is read.
            if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
                is = new GZIPInputStream(is);
            }

            apiResponse = SDIHelper.readStreamAsString(is);
        } finally {
            // The nested finally shuts down the per-call client's connection manager even if
            // closing the stream throws.
            try {
                if (is != null) {
                    is.close();
                }
            } finally {
                httpClient.getConnectionManager().shutdown();
            }
        }

        // The same requestType test as the URL choice picks the matching parser, so the endpoint
        // and the parser always agree.
        if (requestType == 2) {
            return SDIGenreResultsUtil.parseTaggedItems(apiResponse);
        } else {
            return SDIGenreResultsUtil.parseTaggedReleases(apiResponse);
        }
    }

    @Override
    public List<? extends SDIShopItem> runJob(@NonNull Context context, @NonNull Bundle requestBundle, @NonNull Handler handler) throws Exception {

        final String shopId = SDIApplication.getPreferencesModel().getShopId();
        final String countryCode = SDIApplication.getPreferencesModel().getCountryCode();
        final String genreSdiId = requestBundle.getString("genre_sdi_id");
        // getInt yields 0 when request_type is missing, which also selects tagged releases.
        final int requestType = requestBundle.getInt("request_type");

        JSABroadcastSender.sendBroadcast(context, new Intent("uk.co.braratra.android.intent.action.FETCH_GENRE_RESULTS_STARTED"));

        final List<? extends SDIShopItem> results = fetchGenreResults(context, requestType, genreSdiId, shopId, countryCode);
        // A null list throws before the finished broadcast, so finished is sent only when there is
        // a real list.
        if (results == null) {
            throw new IllegalStateException();
        }

        JSABroadcastSender.sendBroadcast(context, new Intent("uk.co.braratra.android.intent.action.FETCH_GENRE_RESULTS_FINISHED"));

        return results;
    }

    @Nullable
    @Override
    public List<SDIShopItem> onJobError(@NonNull Context context, @Nullable Bundle requestBundle, @NonNull Exception e, @NonNull Handler handler) {
        JSAShowDebugToastRunnable.showToast(context, "problem retrieving genre results", Toast.LENGTH_LONG);
        final Intent brc = new Intent("uk.co.braratra.android.intent.action.FETCH_GENRE_RESULTS_FAILED");
        // The failed broadcast always carries the connectivity string resource id, whatever the
        // exception was.
        brc.putExtra("EXTRA_FETCH_GENRE_RESULTS_ERROR", R.string.connectivity_lost_try_again);
        JSABroadcastSender.sendBroadcast(context, brc);
        return null;
    }
}
