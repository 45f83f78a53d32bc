/*
 * Fetches an artist's top tracks and wraps them in a Result. It builds a sorted query from the
 * arguments, preferences and runtime config, with no type parameter. parseTracks delegates to
 * SDIChartTracksArtistUtil and is public so tests can pass XML straight in. A null track list
 * makes runJob read an error string resource id from the body; any exception becomes a Result with
 * the connectivity message id.
 */
package uk.co.braratra.android.library.eo.server.job;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.GZIPInputStream;

import nz.co.jsalibrary.android.background.JSABackgroundJob;
import nz.co.jsalibrary.android.runnable.JSAShowDebugToastRunnable;
import nz.co.jsalibrary.android.test.VisibleForTesting;
import nz.co.jsalibrary.android.tuple.JSATuple;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

import uk.co.braratra.android.library.R;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.SDIConstants;
import uk.co.braratra.android.library.SDIHelper;
import uk.co.braratra.android.library.eo.SDIChartTrack;
import uk.co.braratra.android.library.util.SDIChartTracksArtistUtil;
import uk.co.braratra.android.library.util.SDIServerUtil;
import uk.co.braratra.android.library.util.SDIXmlUtil;

/**
 * Job to retrieve top tracks of given artist
 */
public class SDIGetArtistTopTracksJob extends JSABackgroundJob.SimpleBackgroundJob<SDIGetArtistTopTracksJob.Result> {

    /**
     * Carries the outcome to the caller. tracks is null on failure, and errorMessageId stays 0
     * unless a failure path sets it.
     */
    public static class Result {
        public List<SDIChartTrack> tracks;
        public int errorMessageId;
    }

    public static Bundle createArgs(long sdiArtistId) {
        // Asks for a page size of 50.
        return createArgs(sdiArtistId, 50);
    }

    public static Bundle createArgs(long sdiArtistId, int pageSize) {
        Bundle args = new Bundle();
        args.putLong("artistSdiId", sdiArtistId);
        args.putInt("pageSize", pageSize);
        return args;
    }

    @Nullable
    @VisibleForTesting
    public static List<SDIChartTrack> parseTracks(@NonNull String xmlRequest, long artistSdiId) {
        // May return null, which runJob treats as an error reply and answers by reading an error
        // message id from the same body.
        return SDIChartTracksArtistUtil.parseTracks(xmlRequest, artistSdiId);
    }

    @Override
    public Result runJob(Context context, Bundle args, Handler handler) throws Exception {
        JSATuple<String, String> consumer = SDIApplication.getApplicationModel().getOAuthConsumerCredentials();

        final long artistSdiId = args.getLong("artistSdiId");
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
        StringBuffer urlBuilder = new StringBuffer(SDIConstants.ARTIST_TOP_TRACKS_URL);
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

        // sort query params and generate query string
        Collections.sort(queryParams, SDIServerUtil.FIRST_KEY_COMPARATOR);
        // The pairs were sorted by the comparator just above, so the query string order does not
        // depend on the order they were added.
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

        List<SDIChartTrack> tracks = parseTracks(rawBody, artistSdiId);

        Result result = new Result();
        result.tracks = tracks;

        // A non-null list, even an empty one, is returned with errorMessageId 0.
        if (tracks == null) {
            int errorMessageId = SDIXmlUtil.getErrorMessageResId(rawBody);
            result.errorMessageId = errorMessageId;
        }

        return result;
    }

    @Override
    public Result onJobError(Context context, Bundle args, Exception e, Handler handler) {
        // Shows a debug toast. The returned Result keeps tracks null, with the connectivity
        // message id set.
        JSAShowDebugToastRunnable.showToast(context, "problem retrieving release tracks", 1);

        Result result = new Result();
        result.errorMessageId = R.string.connectivity_lost_try_again;
        return result;
    }

}
