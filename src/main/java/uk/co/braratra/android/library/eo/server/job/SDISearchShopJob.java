/*
 * Runs a catalogue search as a background job: createBundle packs the type, query and limit, and
 * runJob unpacks them and hands them to the static search. search builds a sorted query string,
 * performs a GET and reads the XML reply into a Response. A reply whose status is not ok becomes
 * an IllegalStateException thrown out of search and runJob, and onJobError turns a job error into
 * a FAILURE_UNKNOWN Result. search is static and takes its collaborators as parameters, so it
 * needs no job instance. Result pairs the requested type with either a SUCCESS response or a code
 * without one.
 */
package uk.co.braratra.android.library.eo.server.job;


import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import nz.co.jsadaggerhelper.android.job.JDHDaggerBackgroundJob;
import nz.co.jsalibrary.android.service.JSAStoppableProcess;
import nz.co.jsalibrary.android.tuple.JSATuple;
import nz.co.jsalibrary.android.util.JSALogUtil;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Serializer;

import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.eo.server.xml.SDIRawXmlSearchResult;
import uk.co.braratra.android.library.eo.server.xml.SDISearchResult;
import uk.co.braratra.android.library.util.SDIServerUtil;
import uk.co.braratra.commons.module.core.SCMServerConfig;
import uk.co.braratra.commons.util.SCMServerUtil;

/**
 * Searches the shop's catalogue for tracks, releases or artists whose titles or names match a
 * query: the first page of results, as many as the limit asks.
 */
public class SDISearchShopJob extends JDHDaggerBackgroundJob<SDISearchShopJob.Result> {

    /**
     * This is the unresolved base; SCMServerConfig.resolveUrl is applied to it at request time,
     * not here.
     */
    private static final String SEARCH_URL = SCMServerConfig.DEFAULT_API_URL + "/search";

    /**
     * createBundle and runJob share these keys; if a key differs between them, runJob reads null
     * or the default limit instead.
     */
    private static final String EXTRA_TYPE = "extra_type";
    private static final String EXTRA_QUERY = "extra_query";
    private static final String EXTRA_LIMIT = "extra_limit";

    /**
     * runJob reads these injected fields, so they must be injected before it runs, while search
     * itself takes them as arguments.
     */
    @Inject
    SCMServerUtil.OauthConsumer mConsumer;

    @Inject
    Serializer mSerializer;

    @Inject
    SDIApplicationModel mModel;

    public SDISearchShopJob(final Context context) {
        super(context);
    }

    /**
     * @param limit The most results wanted.
     */
    public static Bundle createBundle(final SDISearchResult.SearchResultType type, final String query, final int limit) {
        // Every extra is always written, so runJob's default limit of 20 applies only to bundles
        // built some other way.
        final Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_TYPE, type);
        bundle.putString(EXTRA_QUERY, query);
        bundle.putInt(EXTRA_LIMIT, limit);
        return bundle;
    }

    /**
     * GET {api}/search?q=..&type=track|release|artist&page=1&pageSize=limit (+ the consumer key,
     * the country and the shop), answered by a {@link Response}.
     */
    public static Response search(final Serializer serializer, final SCMServerUtil.OauthConsumer consumer, final SDIApplicationModel model,
                                  final SDISearchResult.SearchResultType type, final String query, final int limit) throws Exception {
        final List<JSATuple<String, String>> params = new ArrayList<JSATuple<String, String>>();
        // A null consumer sends an empty key rather than failing here.
        params.add(new JSATuple<String, String>("oauth_consumer_key", consumer != null ? consumer.getKey() : ""));
        params.add(new JSATuple<String, String>("page", "1"));
        params.add(new JSATuple<String, String>("pageSize", Integer.toString(limit)));
        // A null query is sent as an empty q parameter.
        params.add(new JSATuple<String, String>("q", query != null ? query : ""));
        // type must be non-null, because getAttribute is called on it without a check.
        params.add(new JSATuple<String, String>("type", type.getAttribute()));
        // Country and shop are added only when the preferences hold them. Locale.US keeps the
        // lowercasing independent of the device locale, so "GB" becomes "gb".
        final String countryCode = model.getPreferencesModel().getCountryCode();
        if (countryCode != null) {
            params.add(new JSATuple<String, String>("country", countryCode.toLowerCase(Locale.US)));
        }
        final String shopId = model.getPreferencesModel().getShopId();
        if (shopId != null) {
            params.add(new JSATuple<String, String>("shopId", shopId));
        }
        // Sorting with FIRST_KEY_COMPARATOR fixes the parameter order, so the query string does
        // not depend on whether the optional country and shop were appended.
        Collections.sort(params, SDIServerUtil.FIRST_KEY_COMPARATOR);
        final String url = SCMServerConfig.resolveUrl(SEARCH_URL) + "?" + SDIServerUtil.buildQueryString(params);

        // Any failure in the request or in reading the XML propagates out of search unchanged.
        final String xml = SCMServerUtil.executeGetRequest(url);
        final Response response = serializer.read(Response.class, xml);
        // A missing status attribute leaves mStatus null, which fails this check too. For example,
        // status="OK" passes, while status="error" throws with the whole reply in the message.
        if (!"ok".equalsIgnoreCase(response.mStatus)) {
            throw new IllegalStateException("search failed: " + xml);
        }
        return response;
    }

    @Override
    public Result runJob(final Bundle args, final JSAStoppableProcess stopToken) throws Exception {
        final SDISearchResult.SearchResultType type = (SDISearchResult.SearchResultType) args.getSerializable(EXTRA_TYPE);
        // The whole search runs before the stop token is consulted, so stopping cannot cut a
        // request short; it only discards a finished response.
        final Response response = search(mSerializer, mConsumer, mModel, type, args.getString(EXTRA_QUERY), args.getInt(EXTRA_LIMIT, 20));
        // A null token means the job is treated as never stopped.
        if (stopToken != null && stopToken.isStopped()) {
            return new Result(type, ResultCode.STOPPED);
        }
        return new Result(type, response);
    }

    @Override
    public Result onJobError(final Bundle args, final Exception exception, final JSAStoppableProcess stopToken) {
        JSALogUtil.logError("error searching the shop", exception);
        // The type is read again from args so that the failed Result still names what was
        // searched; it is null if the bundle lacked it.
        return new Result((SDISearchResult.SearchResultType) args.getSerializable(EXTRA_TYPE), ResultCode.FAILURE_UNKNOWN);
    }

    /**
     * {@code <response status="ok"><searchResults><totalItems>..</totalItems><searchResult>..</searchResult>..</searchResults></response>}.
     */
    @Root(name = "response", strict = false)
    public static final class Response {

        @Attribute(name = "status", required = false)
        String mStatus;

        /**
         * Both fields read children of <searchResults>, and totalItems stays 0 when it is absent.
         */
        @Path("searchResults")
        @Element(name = "totalItems", required = false)
        int mTotalItemCount;

        /**
         * inline means the <searchResult> entries sit directly under <searchResults> with no
         * wrapper element of their own.
         */
        @Path("searchResults")
        @ElementList(entry = "searchResult", inline = true, required = false)
        List<SDIRawXmlSearchResult> mSearchResults = new ArrayList<SDIRawXmlSearchResult>();

        /**
         * @return The number of results in all (not just those answered).
         */
        public int getTotalItemCount() {
            return mTotalItemCount;
        }

        public List<SDIRawXmlSearchResult> getSearchResults() {
            return mSearchResults;
        }
    }

    /**
     * Search outcome. A SUCCESS code comes with a response, and any other code has a null response.
     * Both constructors are private.
     */
    public static final class Result {
    	/**
    	 * The constructors tie resultCode to response: only the SUCCESS constructor stores a
    	 * response.
    	 */
    	private final SDISearchShopJob.ResultCode resultCode;
    	private final SDISearchResult.SearchResultType searchResultType;
    	private final SDISearchShopJob.Response response;

    	private Result(SDISearchResult.SearchResultType searchResultType, SDISearchShopJob.Response response) {
    		this.searchResultType = searchResultType;
    		this.resultCode = SDISearchShopJob.ResultCode.SUCCESS;
    		this.response = response;
    	}

    	/**
    	 * Response is always null here, whatever code is given.
    	 */
    	private Result(SDISearchResult.SearchResultType searchResultType, SDISearchShopJob.ResultCode resultCode) {
    		this.searchResultType = searchResultType;
    		this.resultCode = resultCode;
    		response = null;
    	}

    	public SDISearchShopJob.ResultCode getResultCode() {
    		return resultCode;
    	}

    	public SDISearchShopJob.Response getResponse() {
    		return response;
    	}

    	public SDISearchResult.SearchResultType getSearchResultType() {
    		return searchResultType;
    	}
    }

    /**
     * Outcome codes carried by Result. Only SUCCESS comes with a response.
     */
    public enum ResultCode {
    	SUCCESS, STOPPED, FAILURE_UNKNOWN
    }
}
